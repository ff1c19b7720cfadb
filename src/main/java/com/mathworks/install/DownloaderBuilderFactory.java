/*
 * Creates DownloaderBuilders for product and platform lists, either fresh or reusing a loaded
 * product container, an installed component container and a parse strategy.
 */
package com.mathworks.install;

public interface DownloaderBuilderFactory {
	
    public DownloaderBuilder createDownloaderBuilder(
            final String[] productsToInstall, final String[] platforms);

    public DownloaderBuilder createDownloaderBuilderWhenExistingContainers(
            final String[] productsToInstall, final ProductContainer loadedProductContainer,
            final ComponentContainer installedComponentContainer, final String[] platforms
            , final XMLParseStrategy parseStrategy);
}
