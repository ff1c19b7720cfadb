package com.mathworks.instutil;

/**
 * Names of installer properties.
 */
public enum InstUtilPropertyKey {
    /** the folder holding the installer's own files, when it is not the installer root */
    LIBDIR("libdir");

    private final String name;

    InstUtilPropertyKey(String name) {
        this.name = name;
    }

    public String get() {
        return name;
    }
}
