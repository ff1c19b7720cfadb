package com.mathworks.jmi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for MATLAB's OpaqueJavaInterface: finds classes through the class loaders
 * registered with it, then through Class.forName.
 */
public class OpaqueJavaInterface {

    private static final List<ClassLoader> loaders = new CopyOnWriteArrayList<>();

    public static void registerClassLoader(ClassLoader loader) {
        loaders.add(loader);
    }

    public static Class<?> findClass(String name) throws ClassNotFoundException {
        for (ClassLoader loader : loaders) {
            try {
                return Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                // try the next loader
            }
        }
        return Class.forName(name);
    }
}
