package com.mathworks.wizard;

import java.util.Properties;

/**
 * Keys of the properties an ArgumentsParser gives: the command-line options, lower case, without the leading '-'.
 */
public enum PropertyKey {

    // Root folder of the installation
    ROOTDIR("root"),

    // Input file holding more key=value properties
    INPUT_FILE("inputfile"),

    // Activation key and sign-in token of an activation
    ACTIVATION_KEY("key"),
    TOKEN("token");

    private final String property;

    PropertyKey(String property) {
        this.property = property;
    }

    public String get() {
        return property;
    }

    public String getProperty(Properties properties) {
        return properties.getProperty(property);
    }
}
