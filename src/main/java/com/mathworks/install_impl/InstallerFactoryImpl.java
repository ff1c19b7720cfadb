/*
 * Creates Installer objects that all share one set of injected collaborators: the option provider,
 * installed-product data and its factory, the product container, IO, logger, usage-data collector,
 * product correlator and product installers. Both factory methods build an InstallerImpl in the
 * same way and differ only in which product array they pass, so installing versus uninstalling is
 * not decided here.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.mathworks.install.InstallOptionProvider;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstalledProductData;
import com.mathworks.install.InstalledProductDataFactory;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerFactory;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.ProductCorrelator;
import com.mathworks.install.ProductInstaller;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.logging.AppLogger;

final class InstallerFactoryImpl implements InstallerFactory {

    private final InstallOptionProvider optionProvider;
    private final InstalledProductData fileList;
    private final InstalledProductDataFactory fileListFactory;
    private final ProductContainer productContainer;
    private final IO io;
    private final AppLogger appLogger;
    private final UsageDataCollector usageDataCollector;
    private final ProductInstaller[] productInstallers;
    private final ProductCorrelator productCorrelator;

    /**
     * Guice supplies the varargs productInstallers; the array is cloned so later changes to the
     * caller's array do not reach installers built by this factory.
     */
    @Inject
    public InstallerFactoryImpl(InstallOptionProvider optionProvider, InstalledProductData fileList, InstalledProductDataFactory fileListFactory, ProductContainer productContainer, IO io, AppLogger appLogger, UsageDataCollector usageDataCollector, ProductCorrelator productCorrelator, ProductInstaller... productInstallers) {
        this.fileList = fileList;
        this.fileListFactory = fileListFactory;
        this.productContainer = productContainer;
        this.io = io;
        this.appLogger = appLogger;
        this.usageDataCollector = usageDataCollector;
        this.productCorrelator = productCorrelator;
        this.productInstallers = productInstallers.clone();
        this.optionProvider = optionProvider;
    }

    @Override
    public Installer createInstaller(String userName, InstallableProduct[] productsToInstall) {

        // Every installer gets the same collaborator objects, so state held in them is shared
        // between installers from one factory.
        return new InstallerImpl(userName, productsToInstall, optionProvider, fileList, fileListFactory, productContainer, io, appLogger,usageDataCollector, productCorrelator, productInstallers);
    }

    /**
     * Builds the same kind of object as createInstaller, with libs placed in the
     * products-to-install slot.
     */
    @Override
    public Installer createUnInstaller(String userName, InstallableProduct[] libs) {

        return new InstallerImpl(userName, libs, optionProvider, fileList, fileListFactory, productContainer, io, appLogger, usageDataCollector, productCorrelator, productInstallers);
    }

}
