/*
 * Works out which components the selected products need, downloads those not already installed in
 * an equal or newer version, and reports timing and size to usage data collection.
 * downloadProducts first gathers every required component across products and architectures and
 * keeps the newest version per name, then per product picks the missing or outdated ones, hands
 * them to a MultiThreadedDownloadPool and writes the product XML files. The counters and
 * timestamps are instance state that accumulate across calls and are read back by
 * collectDownloadUDC, whether downloadProducts ended normally or by exception.
 * calculateSpaceRequired applies a similar installed-versus-required version comparison to feed a
 * ComponentAggregator.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.mathworks.install.ComponentAggregator;
import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallableComponent;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstalledProductData;
import com.mathworks.install.Product;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.ProductDownloader;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class for downloading installable components
 *
 */
final class ProductDownloaderImpl implements ProductDownloader {
    private final InstalledProductData fileList;
    private final InstallStatusObserver installStatusObserver;
    private final UsageDataCollector usageDataCollector;
    private final AppLogger appLogger;
    /**
     * Summed over every product handled by downloadProducts on this instance and added before each
     * product's download starts, so a download that fails still counts the product in progress.
     */
    private long totalBytesToDownload = 0;
    private double totalSecondsToDownload = 0;//tracks the total download time for various downloads during a session
    /**
     * Zero means no download has started; collectDownloadUDC and the finally block rely on that.
     */
    private long beforeDownloadTime = 0;  // tracks download time beginnning for just one download during the session
    private long afterDownloadTime = 0;   // tracks download time completed for just one product/download during the session
    private boolean isDownloadSuccess = false; //tracks wheather download was successful for the entire session

    @Inject
    public ProductDownloaderImpl(final InstalledProductData productFileList,
                                 @Named("loggingStatusObserver") final InstallStatusObserver installStatusObserver,
                                 final UsageDataCollector usageDataCollector,
                                 final AppLogger appLogger) {
        this.fileList = productFileList;
        this.installStatusObserver = installStatusObserver;
        this.usageDataCollector = usageDataCollector;
        this.appLogger = appLogger;
    }

    /**
     * Downloads the components needed for the given products that are not already installed in an equal or newer version.
     *
     * @param arch - architectures
     * @param downloadLocation - Location to download files
     * @param products - products to be downloaded
     * @throws java.io.IOException
     */
    public void downloadProducts(final String[] arch, final File downloadLocation, final InstallableProduct[] products,
                                 final InstallFlowControlHandler controller, final ComponentContainer componentContainer,
                                 final ProductContainer productContainer, final InstallStatusObserver... additionalObservers)
            throws IOException, InterruptedException {
        // Additional observers come first and the injected logging observer last; this list drives
        // the start and finish notifications, while the pool call below receives only
        // additionalObservers.
        final Collection<InstallStatusObserver> observers = combineObservers(installStatusObserver, additionalObservers);

        final Map<String, InstallableComponent> componentNameInstalledVersionComponentMap = ProductDownloaderImpl.getLatestVersionOfInstalledComponentsByName(componentContainer);
        final Collection<ComponentData> componentsToDownload = getComponentsOfProducts(products, arch, productContainer);
        // When two products need different versions of one component only the newest is kept here,
        // so each product's download uses that version. Example: requirements foo 1.0 and foo 1.2
        // leave foo 1.2.
        final Map<String, ComponentData> componentNameDownloadedVersionComponentMap = ProductDownloaderImpl.getLatestVersionOfComponentsByName(componentsToDownload);

        final MultiThreadedDownloadPool service = new MultiThreadedDownloadPool(appLogger, usageDataCollector);
        try {
            for (final InstallableProduct product : products) {
                final String productName = product.getProductData().getNameVersionReleaseAndReleaseDescription();
                final Collection<InstallableComponent> componentsForProduct = getComponentsToDownloadForProduct(arch, productName,
                        componentContainer, componentNameDownloadedVersionComponentMap, componentNameInstalledVersionComponentMap, productContainer);
                // Sizes are summed per product; a product whose components are all installed gives
                // 0, which skips the downloadingProduct notification, and its empty collection
                // skips the pool call.
                final ComponentSizeAggregator componentSizeAggregator = new ComponentSizeAggregator();
                for (final InstallableComponent installableComponent : componentsForProduct) {
                    componentSizeAggregator.add(installableComponent);
                }
                totalBytesToDownload += componentSizeAggregator.getTotalDownloadSize();

                final String shortProductName = getProductName(product.getProductData());
                final long downloadSize = componentSizeAggregator.getTotalDownloadSize();
                if (downloadSize > 0){
                    for (final InstallStatusObserver observer : observers) {
                        observer.downloadingProduct(shortProductName, downloadSize);
                    }
                }
                // Elapsed time is measured per product and added in seconds, for example 1500 ms
                // adds 1.5; a product with nothing to download still adds its small elapsed time.
                beforeDownloadTime = System.currentTimeMillis();
                if (!componentsForProduct.isEmpty()) service.downloadAndWait(downloadLocation, controller, componentsForProduct,
                        componentSizeAggregator, shortProductName, additionalObservers);
                afterDownloadTime = System.currentTimeMillis();
                totalSecondsToDownload += (afterDownloadTime - beforeDownloadTime) / 1000.0;

                // Save the product xml files for each of the arch values.
                for (final String archForThisProduct : arch) {
                    final InstallableProduct thisInstallableProduct =
                            productContainer.getInstallableProduct(productName, archForThisProduct);
                    // Arches where the product has no entry are skipped; the XML is written even
                    // when nothing was downloaded for the product.
                    if (thisInstallableProduct != null) {
                        thisInstallableProduct.writeOutXML(downloadLocation);
                    }
                }
            }
        } finally {
            // Runs on success and on any exception: the pool is shut down and the time and size
            // gathered so far are recorded, the time truncated to whole seconds.
            service.shutDownService();
            //if exception occured during download before it completed we need to track the time before exiting
            if (totalSecondsToDownload == 0 && beforeDownloadTime != 0) {
                // Applies when no elapsed time has been added yet, such as when the first
                // product's download threw before its time was measured.
                afterDownloadTime = System.currentTimeMillis();
                totalSecondsToDownload += (afterDownloadTime - beforeDownloadTime)/ 1000.0;}
            usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_TIME,(long)totalSecondsToDownload);
            usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_SIZE, totalBytesToDownload);
        }
        // Reached only when every product finished without an exception; the finish notification
        // and the success flag are skipped when nothing needed downloading.
        isDownloadSuccess = true;
        if (totalBytesToDownload > 0){
            for (final InstallStatusObserver observer : observers) {
                observer.finishedDownloading(totalBytesToDownload);
            }
            usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_DOWNLOAD_SUCCESSFUL,isDownloadSuccess);

        }
    }
    /**
     * Returns a phrase fragment with a leading space telling whether the session stopped during or
     * after downloading, or an empty string when no download started. When the collector holds no
     * total time yet it records time and size itself, and a failed result is recorded only when at
     * least one whole second elapsed.
     */
    public String collectDownloadUDC(){
        if(beforeDownloadTime != 0){
            if(usageDataCollector.getData(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_TIME) == null){
                if (totalSecondsToDownload == 0) {
                    afterDownloadTime = System.currentTimeMillis();
                    totalSecondsToDownload += (afterDownloadTime - beforeDownloadTime)/ 1000.0;
                }
                usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_TIME,(long)totalSecondsToDownload);
                usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_SIZE, totalBytesToDownload);
            }
            if(isDownloadSuccess == false){
                if((long)totalSecondsToDownload > 0){
                    usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_DOWNLOAD_SUCCESSFUL,isDownloadSuccess);
                }
                return " during Download";
            }
            else{
                return " after Download";
            }
        }
        return "";
    }

    private static String getProductNameAndVersion(final Product productData) {
        return productData.getName() + ' ' + productData.getVersion();
    }
    private static String getProductName(final Product productData) {
        return productData.getName();
    }

    /**
     * For one product, walks its required components for each arch, maps each name to the newest
     * required version from componentMap, and keeps it when no installed component has that name
     * or the installed one is older. Names already chosen for an earlier arch are not added again,
     * and names absent from componentMap are skipped. Example: installed foo 1.0 with newest
     * required foo 1.2 includes foo; installed foo 1.2 excludes it.
     */
    private Collection<InstallableComponent> getComponentsToDownloadForProduct(final String[] arch, final String product,
                                        final ComponentContainer componentContainer,
                                        final Map<String, ComponentData> componentMap,
                                        final Map<String, InstallableComponent> installedVersionComponentMap,
                                        final ProductContainer productContainer) {
        final Map<String, InstallableComponent> componentsToDownload = new LinkedHashMap<String, InstallableComponent>();
        for (String archForThisProduct: arch) {
            final InstallableProduct installableProduct = productContainer.getInstallableProduct(product, archForThisProduct);
            if (installableProduct == null) continue;
            for (final ComponentData componentDatum : installableProduct.getRequiredComponents(archForThisProduct)) {
                final String componentName = componentDatum.getName();
                if (componentMap.containsKey(componentName)) {
                    final InstallableComponent component = componentContainer.getInstallableComponent(componentMap.get(componentName));
                    if ((!installedVersionComponentMap.containsKey(componentName) ||
                            installedVersionComponentMap.get(componentName).getComponentData().isOlderThan(component.getComponentData())) &&
                            componentsToDownload.get(componentName) == null) {
                        componentsToDownload.put(componentName, component);
                    }
                }
            }
        }
        return componentsToDownload.values();
    }

    /**
     * Keeps one entry per name and replaces it only when a later entry is strictly newer, so on
     * equal versions the first seen stays. Example: versions seen in order 1.0, 1.2, 1.1 leave
     * 1.2.
     */
    private static Map<String, ComponentData> getLatestVersionOfComponentsByName(final Collection<ComponentData> components) {
        final Map<String, ComponentData> latestVersionComponentMap = new LinkedHashMap<String, ComponentData>();
        for (final ComponentData data : components) {
            final String componentName = data.getName();
            if (latestVersionComponentMap.containsKey(componentName) &&
                    !latestVersionComponentMap.get(componentName).isOlderThan(data)) {
                continue;
            }
            latestVersionComponentMap.put(componentName, data);
        }
        return latestVersionComponentMap;
    }

    /**
     * Same newest-per-name selection over installed components, compared through their
     * ComponentData.
     */
    private static Map<String, InstallableComponent> getLatestVersionOfInstalledComponentsByName(final ComponentContainer componentContainer) {
        final Map<String, InstallableComponent> installedVersionComponentMap = new LinkedHashMap<String, InstallableComponent>();
        for (final InstallableComponent component : componentContainer.getInstalledComponents()) {
            final ComponentData data = component.getComponentData();
            final String componentName = data.getName();
            if (!installedVersionComponentMap.containsKey(componentName) ||
                    installedVersionComponentMap.get(componentName).getComponentData().isOlderThan(data)) {
                installedVersionComponentMap.put(componentName, component);
            }
        }
        return installedVersionComponentMap;
    }
    // Combines the default observer with any additional ones
    private static Collection<InstallStatusObserver> combineObservers(final InstallStatusObserver installStatusObserver, final InstallStatusObserver... additionalObservers)
    {
        // ArrayList copies the varargs contents, so adding the default observer leaves the
        // caller's array untouched.
        final Collection<InstallStatusObserver> result = new ArrayList<InstallStatusObserver>(Arrays.asList(additionalObservers));
        result.add(installStatusObserver);
        return result;
    }

    /**
     * Calculate the space required for the given products.
     *
     * @param arch - arch for which the calculation is to be made
     * @param installRoot - the location for which the calculation is to be made
     * @param products - the collection of installable products which you want to live in installLocation
     * @param componentAggregator - the component aggregator used by the componentInstaller map
     */
    public void calculateSpaceRequired(final String[] arch, final File installRoot, final InstallableProduct[] products, final ComponentAggregator componentAggregator,
                                       final ProductContainer productContainer, final ComponentContainer componentContainer) {
        // The required side keeps the newest version per name, as in downloadProducts.
        final Collection<ComponentData> componentsOfProducts = getComponentsOfProducts(products, arch, productContainer);
        final Map<String, ComponentData> componentNameDownloadedVersionComponentMap = ProductDownloaderImpl.getLatestVersionOfComponentsByName(componentsOfProducts);

        final Map<String, ComponentData> componentNameInstalledVersionComponentMap = new HashMap<String, ComponentData>();

        final InstallableComponent[] installedComponents = componentContainer.getInstalledComponents();
        // Installed components are indexed by a plain put, so when several installed entries share
        // a name the last one in the container's array is used.
        for (final InstallableComponent installedComponent : installedComponents){
            final ComponentData componentData = installedComponent.getComponentData();
            componentNameInstalledVersionComponentMap.put(componentData.getName(), componentData);
        }
        final String installLocation = installRoot.getAbsolutePath();
        // For each newest required component the container knows: not installed adds it; installed
        // but older adds it and removes the installed one, passing the count of its non-shared
        // files under the install root; installed at the same or a newer version changes nothing.
        for (final ComponentData componentData : componentNameDownloadedVersionComponentMap.values()) {
            final InstallableComponent installableComponent = componentContainer.getInstallableComponent(componentData);
            if (installableComponent == null) continue;
            final String componentName = componentData.getName();
            if (componentNameInstalledVersionComponentMap.containsKey(componentName)) {
                final ComponentData installedComponentData = componentNameInstalledVersionComponentMap.get(componentName);
                if (installedComponentData.isOlderThan(componentData)) {
                    final String[] nonSharedFiles = fileList.getNonSharedFiles(componentName, installLocation);
                    final InstallableComponent installedComponent = componentContainer.getInstallableComponent(installedComponentData);
                    componentAggregator.add(installableComponent);
                    componentAggregator.remove(installedComponent, nonSharedFiles.length);
                }
            } else {
                componentAggregator.add(installableComponent);
            }
        }
    }

    /**
     * De-duplicates by the name-and-version string across all products and arches, keeping the
     * first ComponentData seen; different versions of one component both remain for
     * getLatestVersionOfComponentsByName to resolve.
     */
    private static Collection<ComponentData> getComponentsOfProducts(final InstallableProduct[] products, final String[] arch, final ProductContainer productContainer) {
        final Map<String, ComponentData> componentsToDownload = new LinkedHashMap<String, ComponentData>();
        for (final InstallableProduct product : products) {
            for (String archForThisProduct: arch) {
                final InstallableProduct installableProduct = productContainer.getInstallableProduct(product.getProductData().getNameVersionReleaseAndReleaseDescription(), archForThisProduct);
                if (installableProduct == null) continue;
                for (final ComponentData componentDatum : installableProduct.getRequiredComponents(archForThisProduct)) {
                    final String componentFamilyAndVersion = componentDatum.getComponentNameAndVersion();
                    if (componentsToDownload.get(componentFamilyAndVersion) == null) {
                        componentsToDownload.put(componentFamilyAndVersion, componentDatum);
                    }
                }
            }
        }
        return componentsToDownload.values();
    }
}
