/*
 * Returns the licence number fixed at construction; the number is stored exactly as given and
 * never changes.
 */
package com.mathworks.instutil;

public class LicenseNumberProviderImpl implements LicenseNumberProvider {
    private final String licenseNumber;

    public LicenseNumberProviderImpl(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }
}
