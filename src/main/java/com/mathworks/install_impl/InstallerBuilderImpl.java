/*
 * Turns the products in the product container for one architecture into installers through the
 * installer factory. The product list is filtered by support in the install configuration, with or
 * without a validated key. Each installer built, or added to, then goes through the base class's
 * deselectOlderVersionsOfSelectedProducts. Uninstallers come instead from the file-list data
 * loaded for an installation folder, and archives are read through the base class's start and
 * finish steps.
 */
package com.mathworks.install_impl;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.CorruptedArchivesException;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstalledProductData;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.InstallerFactory;
import com.mathworks.install.InvalidFikException;
import com.mathworks.install.InvalidInstallationFolderException;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.input.InstallationInputFileFactory;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

/**
 * Builds the installers for the products read from the archives, and the uninstaller
 * for the products installed in a folder.
 */
final class InstallerBuilderImpl extends AbstractSoftwareManagerBuilder implements InstallerBuilder {

    /**
     * This architecture string is passed to every container query and factory call, so all
     * products handled here belong to one platform.
     */
    private final String arch;
    private final ProductContainer productContainer;
    private final InstallerFactory installerFactory;
    private final InstalledProductData installedProductData;
    private final InstallConfiguration installConfiguration;

    public InstallerBuilderImpl(final String arch, final ProductContainer productContainer,
                                final InstallerFactory installerFactory,
                                final InstalledProductData installedProductData,
                                final ExecutorServiceManager executorServiceManager,
                                final InstallationInputFileFactory installationInputFileFactory,
                                final AppLogger appLogger,
                                final InstallConfiguration installConfiguration,
                                final XMLInstallationFileParser xmlInstallationFileParser) {
        super(executorServiceManager, installationInputFileFactory, appLogger, xmlInstallationFileParser);
        this.arch = arch;
        this.productContainer = productContainer;
        this.installerFactory = installerFactory;
        this.installedProductData = installedProductData;
        this.installConfiguration = installConfiguration;
    }

    @Override
    public Installer buildInstaller(final ValidatedFik fik) {
        final Collection<InstallableProduct> products = new ArrayList<InstallableProduct>();
        for (final InstallableProduct product : productContainer.getInstallableProducts(arch)) {
            if (product.isSupported(installConfiguration, fik)) {
                products.add(product);
            }
        }
        return createInstaller(products);
    }

    @Override
    public Installer buildInstallerForUpdates() {
        return createInstaller(getSupportedProducts());
    }

    @Override
    public Installer buildInstallerForProducts(final String[] productNames) {
        // Names must equal a product's name exactly, and names with no supported product are
        // ignored. A null array throws a NullPointerException here.
        final Collection<String> names = Arrays.asList(productNames);
        final Collection<InstallableProduct> products = new ArrayList<InstallableProduct>();
        for (final InstallableProduct product : getSupportedProducts()) {
            // The list lookup is linear, so the cost grows with the number of products times the
            // number of names.
            if (names.contains(product.getProductData().getName())) {
                products.add(product);
            }
        }
        return createInstaller(products);
    }

    @Override
    public Installer buildInstallerForUninstaller(final File installDir) throws InvalidInstallationFolderException {
        try {
            // Loads the folder's file-list data into installedProductData before it is asked for
            // the installed products. Each of the four checked failures becomes the same
            // no-file-list error.
            loadFileListData(installDir);
        } catch (final IOException | ExecutionException | XMLParseException | InterruptedException e) {
            throw new InvalidInstallationFolderException(InstallResourceKeys.ERROR_NO_FILE_LIST.getString());
        }
        final InstallableProduct[] installedProducts = installedProductData.getInstallableProds(installDir);
        // Both null and empty mean there is nothing to uninstall.
        if (installedProducts == null || installedProducts.length == 0) {
            throw new InvalidInstallationFolderException(InstallResourceKeys.ERROR_UNINSTALL_NOPRODUCTS_MESSAGE.getString());
        }
        return installerFactory.createUnInstaller(arch, installedProducts);
    }

    /**
     * Reads the given archives and adds the products they bring that the FIK allows to the installer.
     */
    @Override
    public void addArchives(final File[] xmlArchives, final Installer existingInstaller, final ValidatedFik fik) {
        // Records the products known before reading. After the archives are read, only products
        // missing from this list are offered to the installer.
        final Collection<InstallableProduct> knownProducts = Arrays.asList(productContainer.getInstallableProducts(arch));
        startReadingArchives(xmlArchives);
        try {
            // A corrupted archive is only logged; the method carries on and adds whatever new
            // products the container then holds.
            finishReadingArchives();
        } catch (final CorruptedArchivesException e) {
            appLogger.logMsg("Corrupted archives: " + e.getMessage());
        }
        for (final InstallableProduct product : productContainer.getInstallableProducts(arch)) {
            // Membership uses the products' equals, scanning the earlier list once for each
            // product.
            if (!knownProducts.contains(product) && product.isSupported(installConfiguration, fik)) {
                existingInstaller.addProduct(product.getProductData());
            }
        }
        // Runs once, after all additions, over the whole installer.
        deselectOlderVersionsOfSelectedProducts(existingInstaller);
    }

    /**
     * The file installation key is a licence key; no rule to decode one is available, so every key is refused.
     */
    @Override
    public ValidatedFik validateFik(final String fik) throws InvalidFikException {
        throw new InvalidFikException();
    }

    @Override
    public void clearCachedProducts() {
        productContainer.clearCachedProducts();
    }

    @Override
    public void clearCachedComponents() {
        productContainer.clearCachedComponents();
    }

    @Override
    public void loadNativeLibrary(final String pathToDll) throws JNIException {
        // the engine's native part (AbstractDefaultDirectoryProvider.getApplicationDirectory), from java.library.path
        try {
            System.loadLibrary("install_impl_native");
        } catch (UnsatisfiedLinkError e) {
            throw (JNIException) new JNIException().initCause(e);
        }
    }

    @Override
    public void loadFileListData(final File installDir)
            throws IOException, ExecutionException, XMLParseException, InterruptedException {
        // buildInstallerForUninstaller depends on this call having filled installedProductData for
        // the folder.
        installedProductData.loadAllData(installDir);
    }

    @Override
    public void resetAndDeselectOlderVersionsOfSelectedProducts(final Installer installer) {
        // back to the selection a new installer starts with
        for (final AvailableProduct product : installer.getAvailableProducts()) {
            // Product number zero marks a product left unselected, and every other product is
            // selected again. For example, products numbered 0 and 12 end up unselected and
            // selected, before older versions are deselected.
            product.setSelected(product.getProductNumber() != 0);
        }
        deselectOlderVersionsOfSelectedProducts(installer);
    }

    @Override
    public ProductContainer getProductContainer() {
        return productContainer;
    }

    /**
     * The same filter as buildInstaller, but using the one-argument support check, which takes no
     * key.
     */
    private Collection<InstallableProduct> getSupportedProducts() {
        final Collection<InstallableProduct> products = new ArrayList<InstallableProduct>();
        for (final InstallableProduct product : productContainer.getInstallableProducts(arch)) {
            if (product.isSupported(installConfiguration)) {
                products.add(product);
            }
        }
        return products;
    }

    private Installer createInstaller(final Collection<InstallableProduct> products) {
        // The array keeps collection order, and an empty collection is passed on as an empty
        // array.
        final Installer installer = installerFactory.createInstaller(arch, products.toArray(new InstallableProduct[0]));
        // Each new installer has older versions of selected products deselected before the caller
        // receives it.
        deselectOlderVersionsOfSelectedProducts(installer);
        return installer;
    }
}
