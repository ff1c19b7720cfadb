/*
 * Immutable holder of one licence folder path, fixed at construction and returned unchanged by its
 * getter.
 */
package com.mathworks.instutil.licensefiles;

/**
 * A folder that holds licence files.
 */
public class LicenseLocation {
    private final String licenseLocation;

    public LicenseLocation(String licenseLocation) {
        this.licenseLocation = licenseLocation;
    }

    public String getLicenseLocation() {
        return licenseLocation;
    }
}
