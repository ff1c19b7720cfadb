package com.mathworks.instutil;

/**
 * The operating system and architecture the installer runs on.
 */
public interface Platform {

    boolean isWindows();

    boolean isMac();

    boolean isLinux();

    /**
     * @return the architecture name as the Arch enum spells it in lower case: win64, glnxa64, maci64
     */
    String getArchString();

    /**
     * @return the longest value the system PATH may hold
     */
    int getMaxPathLength();

    /**
     * @return the folder holding the native libraries of the given installation root: root/bin/arch
     */
    String getNativeLibraryPath(String root);
}
