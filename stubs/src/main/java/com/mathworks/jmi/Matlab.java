package com.mathworks.jmi;

/**
 * Stand-in for MATLAB's Matlab class: quit listeners run when the JVM exits,
 * and the MATLAB root is the system property "matlab.root".
 */
public class Matlab {

    public static void registerQuitListener(Runnable listener) {
        Runtime.getRuntime().addShutdownHook(new Thread(listener));
    }

    public static String matlabRoot() {
        return System.getProperty("matlab.root");
    }
}
