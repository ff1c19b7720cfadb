/*
 * Decides support and activation by checking the configured installer usages against an
 * InstallConfiguration. Product installs also need the validated key to allow the product under
 * the given EULA version. With no usages, every check returns false.
 */
package com.mathworks.install_impl.usage;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.usage.UsageStrategy;

import java.util.Arrays;
import java.util.Collection;

final class CustomerFacingUsageStrategy implements UsageStrategy {
    private final Collection<String> installerUsages;

    public CustomerFacingUsageStrategy(String... installerUsages) {
        // Arrays.asList wraps the varargs array without copying it.
        this.installerUsages = Arrays.asList(installerUsages);
    }

    @Override
    public boolean isSupported(InstallConfiguration config, ValidatedFik fik, Product product, long eulaVersion) {
        for (String installerUsage : installerUsages) {
            // The first usage the config supports decides the result. With usages {"a","b"} and
            // "a" supported, the answer is fik.canInstall(...) even if that is false, and "b" is
            // never tried.
            if (config.isSupported(installerUsage)) return fik.canInstall(product, eulaVersion);
        }
        return false;
    }

    @Override
    public boolean canActivate(InstallConfiguration config) {
        for (String installerUsage : installerUsages) {
            // Activation is allowed if any single usage allows it.
            if (config.canActivate(installerUsage)) return true;
        }
        return false;
    }

    @Override
    public boolean isCustomerFacing() {
        return true;
    }

    @Override
    public boolean isSupported(InstallConfiguration config, Product product) {
        // This is the same scan without the key check, and product is not consulted.
        for (String installerUsage : installerUsages) {
            if (config.isSupported(installerUsage)) return true;
        }
        return false;
    }
}
