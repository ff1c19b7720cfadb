/*
 * Loads a native library and passes it a root directory for setting up a desktop service. A root
 * is chosen once per instance and used for native initialization, then reused by install and
 * remove. Those calls also take a working directory under that root.
 */
package com.mathworks.install.java_desktopservicesetup_utils;

import com.mathworks.instutil.PlatformImpl;

import java.io.File;

public class NativeDesktopServiceSetupUtility {
    private static final String libraryName = "native_desktopservicesetup_utils";
    private static final String SYS = "sys";
    private static final String MWDS = "mwds";
    private static final String MW_DS_MATLAB_ROOT = "MW_DS_MATLAB_ROOT";
    /**
     * Field initializers run before the constructor body, so the environment value is already here
     * when the constructor checks it.
     */
    private String matlabRoot = System.getenv(MW_DS_MATLAB_ROOT);

    static {
        // Runs once when the class is initialized, so the native methods are bound before any
        // instance is created.
        System.loadLibrary(libraryName);
    }

    public NativeDesktopServiceSetupUtility(String matlabRoot) {
        // The environment variable, when set, takes precedence over the given root
        if (this.matlabRoot == null || this.matlabRoot.isEmpty()) {
            this.matlabRoot = matlabRoot;
        }
        initializeService(this.matlabRoot);
    }

    private native void initializeService(String matlabRoot);

    private native int install(String matlabRoot, String currentWorkingRoot) throws RuntimeException;

    private native int remove(String matlabRoot, String currentTaskName) throws RuntimeException;
    
    public final int install() throws RuntimeException {
        return install(matlabRoot, getDesktopServiceCurrentWorkingRoot());
    }
    
    public final int remove() throws RuntimeException {
        return remove(matlabRoot, getDesktopServiceCurrentWorkingRoot());
    }
    
    /**
     * Takes the working directory from the caller instead of deriving it from the root.
     */
    public final int remove(String currentWorkingRoot) throws RuntimeException {
       return remove(matlabRoot, currentWorkingRoot);
    }
    
    
    public String getDesktopServiceCurrentWorkingRoot() {
        // For example, a root of /opt/m with "/" as the separator gives /opt/m/sys/mwds/ followed
        // by the architecture string.
        String currentWorkingRoot = matlabRoot + File.separator + SYS + File.separator + MWDS + File.separator + new PlatformImpl().getArchString();
        return currentWorkingRoot;
    }
}
