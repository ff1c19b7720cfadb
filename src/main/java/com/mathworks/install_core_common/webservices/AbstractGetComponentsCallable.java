package com.mathworks.install_core_common.webservices;

/**
 * Reads the product data of releases from the download service into a software manager builder.
 */
public abstract class AbstractGetComponentsCallable {

    /**
     * @return false if the product data could not be read
     */
    public abstract boolean doCall();
}
