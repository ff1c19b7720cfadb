/*
 * Fixed English strings for the DDUX: two headers that end with a colon and a space, and one full
 * message. getString returns them unchanged.
 */
package com.mathworks.install_core_common.resources;

/**
 * Header and message resources for the DDUX
 */
public enum CommonDDUXResources {

    GENERIC_ERROR("Generic Error: "),
    RUNNING_MATLAB_SESSION("Running MATLAB Session Error: "),
    MATLAB_RUNNING("There is a session of MATLAB running");

    private final String resource;

    CommonDDUXResources(String resourceValue) {
        this.resource = resourceValue;
    }

    public String getString() {
        return resource;
    }
}
