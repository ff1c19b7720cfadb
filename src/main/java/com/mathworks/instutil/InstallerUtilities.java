/*
 * Joins the os.name and os.version system properties with one blank; MachineInfo sends this text
 * as the os attribute.
 */
package com.mathworks.instutil;

public final class InstallerUtilities {

    private InstallerUtilities() {
    }

    public static String getOsVersionString() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version");
    }
}
