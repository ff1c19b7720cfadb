package com.mathworks.instutil.licensefiles;

/**
 * Installs a licence file into an installation.
 */
public interface LicenseUtility {

    /**
     * @return whether a licence file was written
     */
    boolean installLicense(LicenseFileParser parser);
}
