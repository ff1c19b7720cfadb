package com.mathworks.instutil;

import java.io.File;
import java.util.Locale;

public class PlatformImpl implements Platform {
    /**
     * Read once at class load and lower-cased in the English locale so the prefix checks do not
     * depend on the user's locale. An unset property gives "", which makes all three checks false.
     */
    private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

    public boolean isWindows() {
        return OS.startsWith("windows");
    }

    public boolean isMac() {
        return OS.startsWith("mac");
    }

    public boolean isLinux() {
        return OS.startsWith("linux");
    }

    public String getArchString() {
        final Arch arch;
        if (isWindows()) {
            // An os.arch value such as "amd64" ends in 64 and selects WIN64, while "x86" selects
            // WIN32; every operating system that is neither Windows nor Mac, including an unknown
            // one, is treated as GLNXA64.
            arch = System.getProperty("os.arch", "").endsWith("64") ? Arch.WIN64 : Arch.WIN32;
        } else if (isMac()) {
            arch = Arch.MACI64;
        } else {
            arch = Arch.GLNXA64;
        }
        return arch.getString();
    }

    public int getMaxPathLength() {
        // Windows caps an environment variable at 32767 characters
        return isWindows() ? 32767 : Integer.MAX_VALUE;
    }

    public String getNativeLibraryPath(String root) {
        // For example, root "/opt/m" on Linux gives "/opt/m/bin/glnxa64"; a relative root is
        // resolved against the working directory.
        return new File(new File(root, "bin"), getArchString()).getAbsolutePath();
    }
}
