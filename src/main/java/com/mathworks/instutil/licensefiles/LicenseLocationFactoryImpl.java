package com.mathworks.instutil.licensefiles;

import java.io.File;

/**
 * The licence manager serves the licence file in root/etc.
 */
public class LicenseLocationFactoryImpl implements LicenseLocationFactory {

    public LicenseLocation getNetworkServerLicenseLocation(String installDir) {
        return new LicenseLocation(new File(installDir, "etc").getAbsolutePath());
    }
}
