/*
 * Chooses the default Windows install directory. A location saved in the registry for this arch
 * and product set wins if it is an existing directory. Otherwise an
 * AbstractDefaultDirectoryProvider builds one from the configuration's default directory name.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.mathworks.install.DefaultDirectoryProvider;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.Product;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;

import java.io.File;

final class DefaultDirectoryProviderWindows implements DefaultDirectoryProvider {
    private final DefaultDirectoryProvider defaultDirectoryProvider;
    private final InstallConfiguration installConfiguration;
    private final Registry registry;
    private final Platform platform;

    @Inject
    public DefaultDirectoryProviderWindows(Registry registry, InstallConfiguration config, final Platform platform) {
        this.registry = registry;
        this.installConfiguration = config;
        this.platform = platform;
        this.defaultDirectoryProvider = new AbstractDefaultDirectoryProvider(config) {
            protected String getProductDirectory(InstallConfiguration config, Product[] productsBeingInstalled) {
                // By default the configured name is nested under a MATLAB folder, as in
                // MATLAB\name.
                String productsLocation = "MATLAB".concat(File.separator);
                String defaultDirectoryName = productsLocation.concat(config.getDefaultDirectoryName(platform, productsBeingInstalled));
                int productCount = productsBeingInstalled.length;

                for(int i = 0; i < productCount; ++i) {
                    Product product = productsBeingInstalled[i];
                    // A single product numbered 164 to 167 inclusive is enough to drop the MATLAB
                    // prefix; products 1 and 165 together give the bare configured name.
                    if (product.getProductNumber() >= 164 && product.getProductNumber() <= 167) {
                        defaultDirectoryName = config.getDefaultDirectoryName(platform, productsBeingInstalled);
                    }
                }

                return defaultDirectoryName;
            }
        };
    }

    public File getDefaultDirectory(Product[] productsBeingInstalled) {
        File savedDirectory;
        // The registry location is used only if it names an existing directory; a stored path to a
        // missing folder or to a file falls through to the computed default.
        if (this.installConfiguration.isApplicationLocationStoredInRegistry(this.registry, this.platform.getArchString(), productsBeingInstalled)) {
            savedDirectory = new File(this.installConfiguration.getApplicationLocation(this.registry, this.platform.getArchString(), productsBeingInstalled));
            if (savedDirectory.isDirectory()) {
                return savedDirectory;
            }
        }

        savedDirectory = this.defaultDirectoryProvider.getDefaultDirectory(productsBeingInstalled);
        return savedDirectory;
    }
}
