package com.mathworks.install.usage;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;

/**
 * Decides whether a product may be installed or activated, from its installer usages.
 */
public interface UsageStrategy {
    boolean isSupported(InstallConfiguration config, ValidatedFik fik, Product product, long componentSize);

    boolean isSupported(InstallConfiguration config, Product product);

    boolean canActivate(InstallConfiguration config);

    boolean isCustomerFacing();
}
