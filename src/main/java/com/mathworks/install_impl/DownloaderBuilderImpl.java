/*
 * Produces Downloader objects from the products held in a product container. Both buildDownloader
 * variants take the installable products for the configured architectures and, in one variant,
 * keep only those covered by a list of entitled products. They wrap the result in a DownloaderImpl
 * that receives every service this builder was constructed with, then let the superclass deselect
 * older versions of selected products. The product container is the one the factory paired with
 * the parser, so products parsed into it are what these methods see. Installer names come straight
 * from the installer download info container.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ComponentContainer;
import com.mathworks.install.DownloaderBuilder;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstallerDownloadInfoContainer;
import com.mathworks.install.Product;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.ProductDownloader;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.input.InstallationInputFileFactory;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.InstallerDownloadURLInfo;
import com.mathworks.instutil.VersionUtils;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.dws.client.rest.model.EntitledProduct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Properties;

class DownloaderBuilderImpl extends AbstractSoftwareManagerBuilder implements DownloaderBuilder {

	private final String[] archStrings;
	private final ProductContainer productContainer;
	private final ProductDownloader productDownloader;
	private final Properties properties;
	private final String release;

	private final AppLogger appLogger;
	private final ComponentContainer componentContainer;
	private final Downloader downloader;
	private final ProxyConfiguration proxyConfiguration;
	private final ArchiveInputStreamExtractor archiveInputStreamExtractor;
	private final InstallerDownloadInfoContainer installerDownloadInfoContainer;

	public DownloaderBuilderImpl(final String[] archStrings, final ProductContainer productContainer,
								 final ExecutorServiceManager executorServiceManager,
								 final InstallationInputFileFactory apiFactory,
								 final AppLogger appLogger,
								 final ComponentContainer componentContainer,
								 final Downloader downloader, final ProxyConfiguration proxyConfiguration,
								 final ArchiveInputStreamExtractor archiveInputStreamExtractor,
								 final ProductDownloader productDownloader,
								 final Properties properties,
								 final InstallerDownloadInfoContainer installerDownloadInfoContainer,
								 final XMLInstallationFileParser xmlInstallationFileParser,
								 final String release) {
		// The executor, input file factory, logger and parser go to the superclass; the logger is
		// also kept here so it can be passed to DownloaderImpl.
		super(executorServiceManager, apiFactory, appLogger, xmlInstallationFileParser);
		this.archStrings = archStrings;
		this.productContainer = productContainer;
		this.appLogger = appLogger;
		this.componentContainer = componentContainer;
		this.downloader = downloader;
		this.proxyConfiguration = proxyConfiguration;
		this.archiveInputStreamExtractor = archiveInputStreamExtractor;
		this.productDownloader = productDownloader;
		this.installerDownloadInfoContainer = installerDownloadInfoContainer;
		this.properties = properties;
		this.release = release;
	}

	@Override
	public String[] getAllInstallerNames() {
		return installerDownloadInfoContainer.getAllInstallerNames();
	}

	@Override
	public ProductContainer getProductContainer() {
		return productContainer;
	}

	@Override
	public com.mathworks.install.Downloader buildDownloader(final InstallerDownloadURLInfo[] installerDownloadURLInfos,
                                      final EntitledProduct[] commercialProducts) {
        //Only products matched by one of the given EntitledProducts (product number and version) are added
        final Collection<InstallableProduct> productsCommercial = new ArrayList<InstallableProduct>();
        // Each installable product for the architecture strings is checked against the entitlement
        // list; products without a match are left out.
        for (final InstallableProduct singleProduct : productContainer.getInstallableProductsForMultiplePlatforms(archStrings)) {
            addOnlyEntitledProducts(commercialProducts, productsCommercial, singleProduct);
        }

        // Only this variant matches installer URLs before the downloader exists; the no-argument
        // variant leaves the installer container as it is.
        installerDownloadInfoContainer.matchURL(installerDownloadURLInfos);
		final InstallableProduct[] installableProducts = productsCommercial.toArray(new InstallableProduct[productsCommercial.size()]);
		final DownloaderImpl downloaderImpl = new DownloaderImpl(archStrings, installableProducts, productContainer, appLogger, componentContainer, downloader, proxyConfiguration, archiveInputStreamExtractor, productDownloader, properties, installerDownloadInfoContainer, release);
		// Called only after the DownloaderImpl constructor has registered its products, so the
		// downloader passed in already holds them.
		deselectOlderVersionsOfSelectedProducts(downloaderImpl);
		return downloaderImpl;
	}

    @Override
	public com.mathworks.install.Downloader buildDownloader() {

		//When called without Commercial Products it will return all Products
        final Collection<InstallableProduct> productsCommercial = new ArrayList<InstallableProduct>();
        // No entitlement filter: every installable product for the architectures is passed on,
        // subject only to DownloaderImpl's release check.
        Collections.addAll(productsCommercial, productContainer.getInstallableProductsForMultiplePlatforms(archStrings));

		// Presized to the collection's size so toArray fills this array instead of allocating
		// another.
		final InstallableProduct[] installableProducts = new InstallableProduct[productsCommercial.size()];
		final DownloaderImpl downloaderImpl = new DownloaderImpl(archStrings, productsCommercial.toArray(installableProducts), productContainer, appLogger, componentContainer, downloader, proxyConfiguration, archiveInputStreamExtractor, productDownloader, properties, installerDownloadInfoContainer, release);
		deselectOlderVersionsOfSelectedProducts(downloaderImpl);
		return downloaderImpl;
	}

    /**
     * Adds the product once if an entitled product has the same product number
     * and a version not older than the product's version.
     */
    private void addOnlyEntitledProducts(EntitledProduct[] commercialProducts, Collection<InstallableProduct> productsCommercial, InstallableProduct singleProduct) {
        // With an empty entitlement array the loop does nothing and the product is left out.
        for (final EntitledProduct commercialProduct : commercialProducts) {
            final Product product = singleProduct.getProductData();
            if(commercialProduct.getBitNumber() == product.getProductNumber()) {
                // A comparison result of 0 or above passes, so an entitlement for the same version
                // qualifies, and the early return stops a second matching entitlement from adding
                // the product again. Example: entitlements for number 12 giving results -1 then 0
                // skip the first and add the product once on the second.
                if(VersionUtils.compareVersionNumbers(commercialProduct.getVersion(), product.getVersion()) > -1) {
                    productsCommercial.add(singleProduct);
                    return;
                }
            }
        }
    }
}
