/*
 * Loads classes by name and finds where a class was loaded from. getInstance resolves a name
 * through getClass, which tries the normal class loader before DynamicClassLoaderHelper, then
 * calls the no-argument constructor. getClassRootPath turns a class's resource URL into a plain
 * file path.
 */
package com.mathworks.laisserver.api.util;

import com.mathworks.laisserver.api.matlab.DynamicClassLoaderHelper;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClassHelper {
    private static final Logger logger = Logger.getLogger(ClassHelper.class.getName());
    
    public static Object getInstance(String classname){
        // Any failure, including a null class from getClass, is logged and turns into a null
        // return.
        try {
            Class<?> clazz = getClass(classname);
            return clazz.newInstance();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Failed to get class:" + classname + " " + e.getMessage());
        }
        return null;
    }
    
    /**
     * Synchronized, so lookups through DynamicClassLoaderHelper run one at a time.
     */
    private static synchronized Class<?> getClass(String classname) throws Exception{
        Class<?> clazz = null;
        try {
            clazz = Class.forName(classname);
        } catch (ClassNotFoundException e) {
            //Ignore
        }
        
        if (clazz == null){
            clazz = DynamicClassLoaderHelper.getClass(classname);
        }        
        
        return clazz;
    }
    
    /**
     * Get the root path for class
     * @param clazz
     * @return classRootPath - the jar file or directory the class was loaded from,
     * or null on failure
     */
    public static String getClassRootPath(Class<?> clazz) {
        try {
            // If the resource is not found, the resulting exception is caught below and null is
            // returned.
            String jarPath = clazz.getResource(clazz.getSimpleName() + ".class").toString();

            // Remove the class's resource path from the url string.
            String removeStr = clazz.getName().replace(".","/") + ".class";
            jarPath = jarPath.replace(removeStr, "");

            if (jarPath.startsWith("jar:file://")) {
                jarPath = jarPath.substring(0, jarPath.indexOf("!")).replace("jar:file:", "");
            }  else if (jarPath.startsWith("jar:file:/")) {
                // For example, "jar:file:/C:/lib/a.jar!/" becomes "C:/lib/a.jar".
                jarPath = jarPath.substring(0, jarPath.indexOf("!")).replace("jar:file:/", "");
            } else {
                jarPath = jarPath.replace("file:/", "");
            }

            // add / to the path if it's running on Linux/Mac.
            if (File.separator.equals("/") && !jarPath.startsWith(File.separator)) {
                jarPath = File.separator + jarPath;
            }
            
            return jarPath;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Failed to get root path.");
        }
        return null;
    }
}
