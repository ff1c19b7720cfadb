package com.mathworks.instutil;

public class FilePermissionsUtil implements FilePermissions {

    public FilePermissionsUtil() {
    }

    /**
     * @param archBinDir the bin/arch folder holding the native helper, which java.nio makes unnecessary
     */
    public FilePermissionsUtil(String archBinDir) {
    }
}
