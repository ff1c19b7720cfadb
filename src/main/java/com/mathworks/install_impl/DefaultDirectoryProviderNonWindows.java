/*
 * Supplies the default install directory outside Windows by delegating to an
 * AbstractDefaultDirectoryProvider whose product-directory hook asks the configuration for its
 * default installation directory for this platform and product set.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.mathworks.install.DefaultDirectoryProvider;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.Product;
import com.mathworks.instutil.Platform;

import java.io.File;

final class DefaultDirectoryProviderNonWindows implements DefaultDirectoryProvider {
    private final DefaultDirectoryProvider defaultDirectoryProvider;

    @Inject
    public DefaultDirectoryProviderNonWindows(final InstallConfiguration config, final Platform platform) {
        // The hook uses the config argument it receives and the platform captured from the
        // constructor.
        this.defaultDirectoryProvider = new AbstractDefaultDirectoryProvider(config) {
            protected String getProductDirectory(InstallConfiguration config, Product[] productsBeingInstalled) {
                return config.getDefaultInstallationDirectory(platform, productsBeingInstalled);
            }
        };
    }

    public File getDefaultDirectory(Product[] productsBeingInstalled) {
        return this.defaultDirectoryProvider.getDefaultDirectory(productsBeingInstalled);
    }
}
