package com.mathworks.install.input;

/**
 * The entries listed in a contents file (mwcontents*.xml).
 */
public interface Contents {
    String[] getDefinitions();

    String[] getComponentFiles();

    String[] getManifests();
}
