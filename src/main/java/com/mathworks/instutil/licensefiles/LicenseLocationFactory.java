package com.mathworks.instutil.licensefiles;

public interface LicenseLocationFactory {

    /**
     * @return the folder of the licence file the licence manager of the installation serves
     */
    LicenseLocation getNetworkServerLicenseLocation(String installDir);
}
