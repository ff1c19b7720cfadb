/*
 * Wires up by hand the containers, XML parser factory, executor, version check, file I/O and
 * logger that the installed-product reader needs. It then returns the product data of each
 * installable product read for the given root. A fresh set of these objects is built on every
 * call, so no product or component cache carries over between calls.
 */
package com.mathworks.install_impl;

import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstalledProductData;
import com.mathworks.install.Product;
import com.mathworks.install.ProductContainer;
import com.mathworks.instutil.ExecutorServiceManagerImpl;
import com.mathworks.instutil.FileIO;
import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.logging.AppLoggerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Reads the products installed in a folder from its appdata.
 */
public final class InstalledProductFactory
{
    /**
     * A private constructor, since the class is only used through its static method.
     */
    private InstalledProductFactory()
    {
    }

    public static Collection<Product> getInstalledProducts(String installationRoot)
    {
        final Platform platform = new PlatformImpl();
        final ComponentContainerImpl componentContainer = new ComponentContainerImpl();
        final ProductContainer productContainer = new ProductContainerImpl(componentContainer);
        final InstalledProductData installedProductData = new InstalledProductDataImpl(productContainer, componentContainer,
                new XMLParserFactoryImpl(productContainer, componentContainer, new XMLParseStrategyForInstall()),
                new ExecutorServiceManagerImpl().getMultiThreadedExecutorService(), platform,
                new InstalledProductDataVersionImpl(new InstallConfigurationAdapter(), platform.getArchString()),
                new FileIO(new FilePermissionsUtil()), new AppLoggerImpl());

        final Collection<Product> products = new ArrayList<Product>();
        final InstallableProduct[] installedProducts = installedProductData.getInstallableProds(new File(installationRoot));
        // A null result from the reader gives an empty collection, not null.
        if (installedProducts != null) {
            for (final InstallableProduct product : installedProducts) {
                products.add(product.getProductData());
            }
        }
        return products;
    }
}
