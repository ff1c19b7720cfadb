/*
 * Builds one class loader over the implementation jars under the MATLAB installation and registers
 * it with OpaqueJavaInterface, after which getClass resolves names through it. Jar discovery first
 * derives the installation root from where this class was loaded, and if that finds no jars it
 * falls back to the root MATLAB itself reports. The static loader, isLoaded and matlabRoot are
 * shared by all callers; initialization is synchronized and guarded by the null loader, so repeat
 * calls do nothing. Initializing also registers a quit listener that stops LaisServer when MATLAB
 * exits.
 */
package com.mathworks.laisserver.api.matlab;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.OpaqueJavaInterface;
import com.mathworks.laisserver.api.LaisServer;
import com.mathworks.laisserver.api.util.ClassHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DynamicClassLoaderHelper {
	private static final Logger logger = Logger.getLogger(DynamicClassLoaderHelper.class.getName());
	
	/**
	 * Appended to the root by plain concatenation, so it carries both leading and trailing
	 * separators; with '/' it is /java/jarext/lais_server_impl/.
	 */
	private static final String SERVER_IMPL_PATH = File.separator + "java" + File.separator + 
												   "jarext" + File.separator + "lais_server_impl" + File.separator;
        
    private static final String COSG_IMPL_PATH = File.separator + "java" + File.separator + 
                                                   "jarext" + File.separator + "connector_impl" +
                                                   File.separator + "cosg_impl_java" + File.separator;
    
	/**
	 * Created by the first initialize call and never replaced; being non-null is what turns later
	 * initialize calls into no-ops.
	 */
	private static FilteredClassLoader loader = null;
	private static boolean isLoaded = false;
	/**
	 * Cached root: set when the derived root yielded jars, or lazily by tryGetMatlabRoot, and left
	 * null if both fail.
	 */
	private static String matlabRoot = null;
	
	private static String[] whitelist = new String[] { "com.mathworks.laisserver.impl",
													   "com.mathworks.cosg.impl"};
	
	/**
	 * Default directLoading prefixes; org.slf4j appears in both dotted and slashed form, because
	 * class names use dots and resource paths use slashes.
	 */
	private static String[] directLoading = new String[] { "javax.servlet",
														   "org.apache.jasper.servlet.JspServlet",
														   "org.apache.log4j",
														   "org.slf4j",
														   "org/slf4j",
														   "org.eclipse.jetty",
														   "log4j.properties"};

	static {
		// Only SEVERE messages get through, so the info logging of derived paths below stays
		// silent.
		logger.setLevel(Level.SEVERE);
	}
    
	public static synchronized void initialize() throws Exception {
		String[] jarPaths = getJarPaths();
        initialize(jarPaths, whitelist, directLoading);
	}
	
	/**
	 * Later calls, even with other arguments, keep the first loader; the system class loader is
	 * its parent.
	 */
	public static synchronized void initialize(String[] jarPaths, String[] whitelist, String[] directLoading) throws Exception {
		if (loader == null) {
			loader = new FilteredClassLoader(jarPaths, whitelist, directLoading, ClassLoader.getSystemClassLoader());
			OpaqueJavaInterface.registerClassLoader(loader);
			isLoaded = true;
			
            // Stop the server when MATLAB quits.
            QuitListenerHelper.registerQuitListener(); 
		}
	}
	
	public static synchronized boolean isInitialized() {
		return isLoaded;
	}
	    
    /**
     * Not synchronized itself, but initialize is, and it re-checks the loader, so concurrent first
     * calls still create only one loader.
     */
    public static Class<?> getClass(String classname) throws Exception{
        if (!isInitialized()) {
            initialize();
        }
        Class<?> clazz = OpaqueJavaInterface.findClass(classname);
        return clazz;
    }
	
	/**
	 * Returns absolute paths of every .jar under the server and cosg directories, or an empty
	 * array if neither root yields any.
	 */
	private static String[] getJarPaths() throws Exception {
        
        ArrayList<String> jars = new ArrayList<>();
        
        String relativeMatlabRoot = null;
        try {
            String jarPath = ClassHelper.getClassRootPath(DynamicClassLoaderHelper.class);
            
            // The MATLAB root is four levels above this class's root path.
            relativeMatlabRoot = 
                new File(jarPath).getParentFile().getParentFile().getParentFile().getParent();
            logger.info("relativeMatlabRoot:" + relativeMatlabRoot);
            if (jarPath != null) {
                jarPath = relativeMatlabRoot + SERVER_IMPL_PATH;
                File file = new File(jarPath);
                // The cosg directory is scanned only when the server directory exists; a missing
                // cosg directory just adds nothing.
                if (file.exists()) {
                    getJarsInPath(jars, file);
                    
					jarPath = relativeMatlabRoot + COSG_IMPL_PATH;
                    logger.info("cosgImplPath:" + jarPath);
					getJarsInPath(jars, new File(jarPath));
                }
            }
        } catch (Exception e) {
            // Any failure while deriving the root, such as a path too shallow for four parents,
            // where getParentFile returns null, discards partial results and forces the fallback.
            jars.clear();
        }
        
        // The derived root is cached only when it actually produced jars.
        if (jars.size()>0){
            matlabRoot=relativeMatlabRoot;
        }
        // Otherwise fall back to the root reported by MATLAB
        else {
        	// If tryGetMatlabRoot returns null, concatenation produces a path starting with "null"
        	// that does not exist, so nothing is added.
        	String jarPath = tryGetMatlabRoot() + SERVER_IMPL_PATH;

        	getJarsInPath(jars, new File(jarPath));

        	jarPath = tryGetMatlabRoot() + COSG_IMPL_PATH;
        	getJarsInPath(jars, new File(jarPath));       
        }
        
		return jars.toArray(new String[jars.size()]);
	}
	
	/**
	 * Calls Matlab.matlabRoot through reflection, so any failure to load or call it is swallowed
	 * and null returned; a non-null answer is cached, while null leads to a retry on the next
	 * call.
	 */
	public static String tryGetMatlabRoot(){
		if (matlabRoot == null) {
			try {
				Class clazz = Class.forName("com.mathworks.jmi.Matlab");
				Method method = clazz.getMethod("matlabRoot");
				matlabRoot = (String) method.invoke(null);
			} catch (Exception e) {
				// Ignore
			}
		}
		
		return matlabRoot;
	}
    
	/**
	 * Recursively collects files ending in .jar; a path that is neither file nor directory, e.g.
	 * missing, is skipped, and a null listing from an unreadable directory is ignored.
	 */
	private static void getJarsInPath(ArrayList<String> jars, File file) {
		if (file.isFile()) {
			if (file.getName().endsWith(".jar")) {
				jars.add(file.getAbsolutePath());
			}
		} else if (file.isDirectory()) {
			File[] listOfFiles = file.listFiles();
			if (listOfFiles != null) {
				for (int i = 0; i < listOfFiles.length; i++) {
					getJarsInPath(jars, listOfFiles[i]);
				}
			}
		}
	}
	
	/**
	 * Register a QuitListener on Matlab so that when Matlab quits we can shutdown the web server gracefully. 
	 */
	private static class QuitListenerHelper {	
	    /**
	     * Set true when the quit callback fires, before stopping, and never reset here.
	     */
	    private static AtomicBoolean isMVMClosing = new AtomicBoolean(false);
	    private static final Object isMVMClosingLock = new Object();
	    
	    public static void registerQuitListener() {
	        
	        Matlab.registerQuitListener(new Runnable() {
	            @Override
	            public void run() {
	                // Set the flag to indicate MVM is closing rather than Shutdown called explicitly.
	                isMVMClosing.set(true);
	                try {
	                    // Holds the lock for the whole stop; a failure is logged at SEVERE and not
	                    // rethrown into MATLAB's quit sequence.
	                    synchronized(isMVMClosingLock) {
	                        LaisServer.stop();
	                    }
	                } catch (Exception e){
	                    logger.log(Level.SEVERE, "Failed to shutdown server:", e);
	                }
	            }
	        });
	    }
	}
}
