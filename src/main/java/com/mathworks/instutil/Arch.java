package com.mathworks.instutil;

import java.util.Locale;

/**
 * The architectures the installer knows; getString() is the name used in folder names (bin/glnxa64).
 */
public enum Arch {
    WIN32, WIN64, GLNXA64, MACI64;

    public String getString() {
        return name().toLowerCase(Locale.ENGLISH);
    }
}
