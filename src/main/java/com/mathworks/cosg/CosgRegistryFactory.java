/*
 * Keeps one static CosgRegistry behind synchronized set and get, and get returns null until
 * something is set.
 */
package com.mathworks.cosg;

/**
 * Holds the CosgRegistry in use.
 */
public class CosgRegistryFactory {

    private static CosgRegistry registry;

    public static synchronized void setRegistry(CosgRegistry cosgRegistry) {
        registry = cosgRegistry;
    }

    public static synchronized CosgRegistry getRegistry() {
        return registry;
    }
}
