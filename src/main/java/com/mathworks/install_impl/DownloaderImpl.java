/*
 * Holds the products offered for download, tracks which ones are selected, and downloads them
 * along with the installer archives into a local folder. The constructor passes each given product
 * through addProduct, which keeps only products whose release family matches the configured
 * release. It splits them into customer-facing ones, wrapped as selectable available products, and
 * non-customer-facing ones, which are always included. Sizes, dependencies, instruction-set
 * components and the download itself all work on getAllProductsToBeDownloaded, which combines the
 * currently selected customer-facing products with every non-customer-facing one. download writes
 * a marker file, downloads the products, then the installer archives, and only then reports
 * finished to the observers.
 */
package com.mathworks.install_impl;

import com.mathworks.install.Archive;
import com.mathworks.install.AvailableProduct;
import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ComponentData;
import com.mathworks.install.Downloader;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstallerDownloadInfoContainer;
import com.mathworks.install.Product;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.ProductDownloader;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.IOObserver;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.webproxy.ProxyConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

public class DownloaderImpl extends AbstractSoftwareManager implements Downloader {

    /**
     * Maps each selectable wrapper back to the product it wraps, so a selection made on the
     * wrapper can be turned into a downloadable product.
     */
    private final Map<AvailableProduct, InstallableProduct> availableProductMap = new LinkedHashMap<AvailableProduct, InstallableProduct>();
    private final String[] archStrings;

    private final ProductContainer theProductContainer;
    /**
     * Products of the right release that are not customer facing; they never appear in
     * getAvailableProducts but are added to every download list.
     */
    private final Collection<InstallableProduct> nonCustomerFacingProducts = new ArrayList<InstallableProduct>();
    private final AppLogger appLogger;
    private final ComponentContainer componentContainer;

    private final com.mathworks.instutil.Downloader downloader;
    private final ProxyConfiguration proxyConfiguration;
    private final ArchiveInputStreamExtractor archiveInputStreamExtractor;
    private final InstallerDownloadInfoContainer installerDownloadInfoContainer;
    private final ProductDownloader productDownloader;
    private final Properties properties;
    private final String release;

    DownloaderImpl(final String[] archStrings, final InstallableProduct[] installableProducts,
                   final ProductContainer theProductContainer,
                   final AppLogger appLogger,
                   final ComponentContainer componentContainer,
                   final com.mathworks.instutil.Downloader downloader,
                   final ProxyConfiguration proxyConfiguration,
                   final ArchiveInputStreamExtractor archiveInputStreamExtractor,
                   final ProductDownloader productDownloader,
                   final Properties properties,
                   final InstallerDownloadInfoContainer installerDownloadInfoContainer,
                   final String release) {
        this.archStrings = archStrings;
        this.theProductContainer = theProductContainer;
        this.appLogger = appLogger;
        this.downloader = downloader;
        this.proxyConfiguration = proxyConfiguration;
        this.archiveInputStreamExtractor = archiveInputStreamExtractor;
        this.installerDownloadInfoContainer = installerDownloadInfoContainer;
        this.productDownloader = productDownloader;
        this.componentContainer = componentContainer;
        this.properties = properties;
        this.release = release;

        // Iterates over a copy of the array; each product is reduced to its Product data and
        // looked up again in the product container by addProduct.
        for (final InstallableProduct installableProduct : installableProducts.clone()) {
            addProduct(installableProduct.getProductData());
        }

    }

    @Override
    public String getProductDescription() {
        return "";
    }

    @Override
    public long getBytesRequired(final File installationFolder) {
        // Nothing selected gives 0, without counting the non-customer-facing products.
        if (getSelectedAvailableProducts().length == 0) {
            return 0;
        }
        // The component part is the aggregator's total download size for the selected plus
        // non-customer-facing products; installer space for the same architectures is added from
        // the installer container.
        return calculateSpaceRequired(getAllProductsToBeDownloaded(), installationFolder).getTotalDownloadSize() + installerDownloadInfoContainer.getBytesRequired(installationFolder, archStrings);
    }

    @Override
    public long getDownloadSize(File installationFolder) {
        if (getSelectedAvailableProducts().length == 0) {
            return 0;
        }
        // Same sum as getBytesRequired, except that the installer part comes from getDownloadSize.
        return calculateSpaceRequired(getAllProductsToBeDownloaded(), installationFolder).getTotalDownloadSize() + installerDownloadInfoContainer.getDownloadSize(installationFolder, archStrings);
    }

    @Override
    public boolean folderContainsNewerVersion(AvailableProduct availableProduct, File installationFolder) {
        return false;
    }

    @Override
    public void addProduct(final Product productData) {

        final InstallableProduct installableProduct = theProductContainer.getInstallableProduct(productData);

        final String releaseFamily = installableProduct.getReleaseFamily();
        // The comparison ignores case, so a family that differs from the configured release only
        // in letter case is accepted; any other family is logged and the product is dropped.
        if (releaseFamily.equalsIgnoreCase(release)) {
            if (installableProduct.isCustomerFacing()) {
                //Customer facing products of the configured release are offered for selection
                final AvailableProductImpl availableProduct = new AvailableProductImpl(installableProduct);
                // A new wrapper per call; this map entry is how getAllProductsToBeDownloaded later
                // finds the product for a selected wrapper.
                availableProductMap.put(availableProduct, installableProduct);
            } else {
                nonCustomerFacingProducts.add(installableProduct);
            }
        } else {
            final String msg = installableProduct.getProductData().getNameVersionReleaseAndReleaseDescription();
            appLogger.logMsg("Found unsupported release " + releaseFamily + " for product: " + msg);
        }
    }


    @Override
    public AvailableProduct[] getAvailableProducts() {

        final AvailableProduct[] availableProducts = availableProductMap.keySet().toArray(new AvailableProduct[availableProductMap.size()]);

        // Copied from the key set and sorted with ProductComparator on every call, so callers get
        // a fresh array whose order does not depend on insertion order.
        Arrays.sort(availableProducts, new ProductComparator());
        return availableProducts;
    }

    @Override
    public AvailableProduct[] getSelectedAvailableProducts() {
        final Collection<AvailableProduct> selectedProducts = new ArrayList<AvailableProduct>();
        for (final AvailableProduct availableProduct : getAvailableProducts()) {
            // Selection is whatever each wrapper's canInstall reports at call time; the result
            // keeps the sorted order.
            if (availableProduct.canInstall()) {
                selectedProducts.add(availableProduct);
            }
        }
        return selectedProducts.toArray(new AvailableProduct[selectedProducts.size()]);
    }

    private InstallableProduct[] getAllProductsToBeDownloaded() {
        final Collection<InstallableProduct> productsToDownload = new ArrayList<InstallableProduct>();
        final Collection<InstallableProduct> nonCustomerFacingouct = new ArrayList<InstallableProduct>();
        for (final AvailableProduct selectedAvailableProduct : getSelectedAvailableProducts()) {
            // Each selected wrapper is mapped back to its product; selected products come first in
            // the result, followed by all non-customer-facing ones.
            nonCustomerFacingouct.add(availableProductMap.get(selectedAvailableProduct));
        }
        productsToDownload.addAll(Arrays.asList(nonCustomerFacingouct.toArray(new InstallableProduct[nonCustomerFacingouct.size()])));
        productsToDownload.addAll(nonCustomerFacingProducts);
        return productsToDownload.toArray(new InstallableProduct[productsToDownload.size()]);
    }

    private ComponentSizeAggregator calculateSpaceRequired(final InstallableProduct[] products, final File destination) {
        // A fresh aggregator per call, filled by productDownloader from the products and
        // destination; nothing is cached between size queries.
        final ComponentSizeAggregator componentSizeAggregator = new ComponentSizeAggregator();
        productDownloader.calculateSpaceRequired(archStrings, destination, products, componentSizeAggregator, theProductContainer, componentContainer);
        return componentSizeAggregator;
    }

    @Override
    public AvailableProduct[] getIncompatibleProducts(File installationFolder) {

        // Returns a new empty array; the folder argument is not read.
        return new AvailableProduct[0];
    }

    @Override
    public boolean isAnyControllingProductSelected() {
        return true;
    }


    @Override
    public void download(final File localArchiveLocation,
                         final InstallFlowControlHandler flowControlHandler,
                         final InstallStatusObserver... observers) throws IOException, InterruptedException {
        // The marker is written before anything is downloaded; if it cannot be created, the
        // failure is only logged and the download continues.
        writeDownloadAreaMarkerFile(localArchiveLocation);
        final InstallableProduct[] allProductsToDownload = getAllProductsToBeDownloaded();
        productDownloader.downloadProducts(archStrings, localArchiveLocation, allProductsToDownload, flowControlHandler, componentContainer, theProductContainer, observers);

        // Installer archives are fetched after all products; an exception from either step
        // propagates, and the observers' finished is then not called.
        downloadingInstallerIfNecessary(localArchiveLocation, flowControlHandler, observers);


        for (InstallStatusObserver observer : observers) {
            observer.finished();
        }
    }

    private void writeDownloadAreaMarkerFile(final File localArchiveLocation) {
        // An empty file named .dlarea; writing empty content creates it or truncates an existing
        // one.
        File dlAreaMarkerFile = new File(localArchiveLocation, ".dlarea");
        try {
            // will create the marker file if it does not exist.
            FileUtils.write(dlAreaMarkerFile, "");
        } catch (final IOException ex) {
            appLogger.logMsg("Could not create download area marker file");
        }

    }


    private void downloadingInstallerIfNecessary(final File localArchiveLocation, final InstallFlowControlHandler flowControlHandler,
                                                 final InstallStatusObserver[] observers) throws InterruptedException, IOException {

        for (final Archive archive : (Collection<Archive>) (Collection) installerDownloadInfoContainer.getArchiveCollection()) {
            // Archives are extracted into the download folder itself, next to the archive file.
            final File destinationForUntarringInstaller = localArchiveLocation;
            final File archiveLocation = new File(localArchiveLocation, archive.getName());
            // An archive whose file already exists in the folder is neither downloaded nor
            // extracted again.
            if (!archiveLocation.exists()) {
                appLogger.logMsg("Starting Download: Installer " + archiveLocation.getAbsolutePath());
                // The observer forwards each byte count to every status observer and returns the
                // flow control handler's task state to the downloader.
                downloader.download(proxyConfiguration, archive.getArchiveDownloadUrl(), archiveLocation, new IOObserver[]{
                        new IOObserver() {
                            public boolean updateBytes(long bytes) throws InterruptedException {
                                for (InstallStatusObserver observer : observers) {
                                    observer.downloadingInstaller(bytes);
                                }
                                return flowControlHandler.checkTaskState();
                            }
                        }
                });
                // When the container reports installing over itself on Windows for this platform,
                // the archive is kept but not extracted.
                if (!installerDownloadInfoContainer.checkIfInstallingOverSelfOnWindows(properties, localArchiveLocation, archive.getPlatform())) {
                    final InputStream inputStream = FileUtils.openInputStream(archiveLocation);
                    archiveInputStreamExtractor.extract(inputStream, destinationForUntarringInstaller, flowControlHandler, observers);
                }
            }
        }
    }

    @Override
    public Product[] getDependencies() {
        // Keyed by product number, so when several products require the same number only one entry
        // remains and the last one seen wins. Example: products A and B that both require number 7
        // yield a single Product for 7.
        final Map<Integer, Product> selectedProducts = new HashMap<Integer, Product>();
        for (final InstallableProduct selectedProduct : getAllProductsToBeDownloaded()) {
            //Keyed by product number so each required product is listed once
            for (final Product requiredProduct : selectedProduct.getRequiredProducts()) {
                selectedProducts.put(requiredProduct.getProductNumber(), requiredProduct);
            }
        }
        return selectedProducts.values().toArray(new Product[selectedProducts.size()]);
    }

    @Override
    public Product[] getDependencySatisfiers(final File installationFolder) {
        // A set, so a product that is both already downloaded and selected appears once, as far as
        // Product equality decides.
        final Collection<Product> products = new HashSet<Product>();
        products.addAll(Arrays.asList(getAllProductsAlreadyDownloaded()));
        products.addAll(Arrays.asList(getAllSelectedProducts()));
        return products.toArray(new Product[products.size()]);
    }

    @Override
    public boolean canSelectIfAlreadyDownloaded() {
        return false;
    }

    @Override
    public Map<InstallableProduct, List<ComponentData>> getInstructionSetComponents(final List<String> languages) {
        // Uses the full download list, including non-customer-facing products, with this
        // downloader's architectures.
        return getInstructionSetComponentsByInstallableProduct(getAllProductsToBeDownloaded(), archStrings, languages);
    }

    private Product[] getAllSelectedProducts() {
        return getProducts(getAllProductsToBeDownloaded());
    }

    private Product[] getAllProductsAlreadyDownloaded() {
        Collection<Product> productsThatAlreadyExist = new HashSet<Product>();
        for (final AvailableProduct availableProduct : availableProductMap.keySet()) {
            //Get the products which have 0 bytes required because they are already downloaded
            if (availableProduct.getDownloadSize() == 0) {
                productsThatAlreadyExist.add(availableProduct);
            }
        }
        return productsThatAlreadyExist.toArray(new Product[productsThatAlreadyExist.size()]);
    }

    private static Product[] getProducts(final InstallableProduct[] installableProducts) {
        final Collection<Product> products = new ArrayList<Product>();
        for (final InstallableProduct installableProduct : installableProducts) {
            products.add(installableProduct.getProductData());
        }
        return products.toArray(new Product[products.size()]);
    }
}
