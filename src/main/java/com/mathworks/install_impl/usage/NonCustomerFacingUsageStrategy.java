/*
 * Allows every product without checking the config or key. It reports that activation is not
 * possible and that it is not customer facing.
 */
package com.mathworks.install_impl.usage;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.usage.UsageStrategy;

final class NonCustomerFacingUsageStrategy implements UsageStrategy {
    @Override
    public boolean isSupported(InstallConfiguration config, ValidatedFik fik, Product product, long eulaVersion) {
        return true;
    }

    @Override
    public boolean canActivate(InstallConfiguration config) {
        // Activation is refused whatever the configuration says.
        return false;
    }

    @Override
    public boolean isCustomerFacing() {
        return false;
    }

    @Override
    public boolean isSupported(InstallConfiguration config, Product product) {
        return true;
    }
}
