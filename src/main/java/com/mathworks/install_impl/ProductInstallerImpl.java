/*
 * Downloads, installs, updates and uninstalls products by breaking each product into its required
 * components and passing those to a ComponentInstaller, while recording file lists in
 * InstalledProductData and metrics in a UsageDataCollector. installProducts first calls
 * downloadProducts, which fills the shared fields allObservers, installedComponents and
 * latestComponentsToBeInstalled that the install pass then reads, so installing depends on that
 * download having run on the same instance. When running from a split disc image, components whose
 * location id is not 1 are held back in productsOnSecondDvd and installed only once the second
 * disc's marker file is found. updateProducts deletes, downloads, updates and adds components per
 * product through a temporary folder. The size and unit methods reuse the same component set
 * arithmetic to estimate work without installing anything.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.mathworks.install.ComponentAggregator;
import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ComponentData;
import com.mathworks.install.ComponentInstaller;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallableComponent;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstalledProductData;
import com.mathworks.install.Product;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.ProductInstaller;
import com.mathworks.install.UpdateProductContainer;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.instutil.IOObserver;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;

/**
 * Created through Guice injection; one instance keeps per-session state (observers, download
 * timings, deferred second-disc components) between calls, so the results of later calls depend on
 * earlier ones, and the fields are written without synchronization.
 */
final class ProductInstallerImpl implements ProductInstaller {
    /**
     * Location id that marks a component as stored on the first disc; any other id defers the
     * component to the second-disc pass in installComponents.
     */
    private static final int DVD1_LOCATION_ID = 1;

    private final ComponentContainer productInstallerComponentContainer;
    private final ComponentInstaller componentInstaller;
    private final InstalledProductData fileList;
    private final InstallStatusObserver installStatusObserver;
    /**
     * Multiplier applied to install units and file counts; comes from the injected
     * uninstallStatusFactor.
     */
    private final long statusFactor;
    private final UsageDataCollector usageDataCollector;
    /**
     * Launch properties; read for the disc root keys batDVD1Root and batDVD2Root, with root as the
     * fallback for both.
     */
    private final Properties properties;
    /**
     * Source of the per-product update plan: which products changed and which component names to
     * add, update or delete. The updateProducts parameter of the same name shadows it, which is
     * why that method reaches it through this.
     */
    private final UpdateProductContainer updateProductContainer;
    /**
     * Catalogue of the products being installed; component lookups for installs and the
     * replacement product data after an update come from here.
     */
    private final ProductContainer theProductContainer;
    /**
     * Components deferred to the second disc, keyed by product. The TreeMap orders by product
     * name, so the second-disc pass installs products alphabetically, and two products with the
     * same name share one entry.
     */
    private final Map<InstallableProduct, Set<InstallableComponent>> productsOnSecondDvd;

    /**
     * Set by downloadProducts and updateProducts and reused by installProducts; holds the caller's
     * observers followed by the injected logging observer.
     */
    private InstallStatusObserver[] allObservers;
    /**
     * Newest installed component per name, captured in downloadProducts; decides what gets
     * downloaded and what gets replaced.
     */
    private Map<String, InstallableComponent> installedComponents;
    /**
     * Newest version of each component required by the selected products; getInstallableComponents
     * only considers names present here.
     */
    private Map<String, ComponentData> latestComponentsToBeInstalled;
    /**
     * True when the first-disc marker file exists under the disc root; switches installComponents
     * to the split-disc path.
     */
    private boolean isRunningFromDVD = false;
	private final AppLogger appLogger;
    /**
     * Download metrics accumulate across every downloadProducts call on this instance and are
     * reported to usage data; beforeDownloadTime staying 0 means no product iteration has started
     * timing.
     */
    private long totalBytesToDownload = 0;
    private double totalSecondsToDownload = 0;
    private long beforeDownloadTime = 0;
    private long afterDownloadTime = 0;
    /**
     * Set only after the download loop ends without an exception; collectDownloadUDC reads it to
     * tell a download-phase ending from an install-phase ending.
     */
    private boolean isDownloadSuccess = false;
    
    /**
     * Stores the injected collaborators; the Long factor is unboxed into statusFactor.
     */
    @Inject
    ProductInstallerImpl(final ProductContainer theProductContainer, final ComponentContainer productInstallerComponentContainer,
                         final ComponentInstaller componentInstaller, final InstalledProductData fileList,
                         @Named ("loggingStatusObserver") final InstallStatusObserver installStatusObserver,
                         @Named("uninstallStatusFactor") final Long uninstallStatusFactor,
                         final UsageDataCollector usageDataCollector,
                         final Properties properties,
                         final UpdateProductContainer updateProductContainer,
                         final AppLogger appLogger) {
        this.theProductContainer = theProductContainer;
        this.productInstallerComponentContainer = productInstallerComponentContainer;
        this.componentInstaller = componentInstaller;
        this.fileList = fileList;
        this.installStatusObserver = installStatusObserver;
        statusFactor = uninstallStatusFactor;
        this.usageDataCollector = usageDataCollector;
        this.properties = properties;
        this.appLogger = appLogger;
        this.updateProductContainer = updateProductContainer;
        productsOnSecondDvd = new TreeMap<>(new Comparator<InstallableProduct>() {
            @Override
            public int compare(InstallableProduct product, InstallableProduct otherProduct) {
                // Names are compared case-sensitively through String.compareTo, so for example
                // "Beta" sorts before "alpha".
                return product.getProductData().getName().compareTo(otherProduct.getProductData().getName());
            }
        });
    }
    
    /**
     * Downloads everything first, then installs product by product in the given order and records
     * each product's XML in the file list. Only after every product is handled does it prompt for
     * the second disc and install the deferred component sets.
     */
    @Override
    public void installProducts(final String arch, final File installFolder, final File downloadFolder, final InstallableProduct[] products, final InstallOption[] installOptions,
                                final InstallFlowControlHandler flowControlHandler,
                                final ComponentContainer componentContainer,
                                final InstallStatusObserver... installStatusObservers) throws IOException, InterruptedException {
        // First all data will be downloaded for all products, then we can install
        downloadProducts(arch, downloadFolder, products, flowControlHandler, componentContainer, installStatusObservers);
        
        // batDVD1Root wins over root when both are set; with a null root the File constructor
        // resolves the marker name on its own, relative to the working directory.
        final String root = properties.getProperty("batDVD1Root", properties.getProperty("root"));
        // Evaluated once per call, so every product in this call uses the same disc mode.
        isRunningFromDVD = checkIfRunningFromRightSplitDVDArea(root, ".dvd1");
        for (final InstallableProduct product : products) {
            // Passes the fields that downloadProducts just set; installProduct may also add
            // entries to productsOnSecondDvd.
            installProduct(arch, installFolder, downloadFolder, flowControlHandler, allObservers, installedComponents, latestComponentsToBeInstalled, product);
            // Records the product as installed under "name version" even when some of its
            // components still wait for the second disc.
            fileList.installProductFileData(getProductNameAndVersion(product.getProductData()), installFolder.getAbsolutePath(), product.getXML());
        }

        // True once installComponents has deferred at least one component in split-disc mode.
        if (secondDVDRequired()) {
            // Records that the second disc was used before the prompt loop starts.
            usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_DVD_USED, "2");
            // Each pass shows the insert-disc message and then checks again for the .dvd2 marker
            // under batDVD2Root or root, so the loop ends only when that marker file exists.
            while (!checkIfRunningFromRightSplitDVDArea(properties.getProperty("batDVD2Root", properties.getProperty("root")), ".dvd2")) {
                flowControlHandler.showInfoMessage(InstallResourceKeys.INSERT_SECOND_DVD_TITLE.getString(), InstallResourceKeys.INSERT_SECOND_DVD_MESSAGE.getString());
            }
            for (final Map.Entry<InstallableProduct, Set<InstallableComponent>> product : productsOnSecondDvd.entrySet()) {
                // Announces the product to observers again so progress for its second-disc
                // components is attributed to it.
                updateObserversAndGetProductData(product.getKey(), allObservers);
                final InstallableComponent[] components = product.getValue().toArray(new InstallableComponent[0]);
                // Installs from the same downloadFolder as the first-disc pass.
                componentInstaller.installComponents(installFolder, downloadFolder, components, flowControlHandler, allObservers);
            }
        }
    }
    
    /**
     * Applies an update plan in phases: clear file data and delete files of installed components,
     * uninstall components the plan removes, then for each product download, update and add
     * components through a fresh temp folder, and finally refresh file data and usage metrics. The
     * temp folder is removed in the finally block on every exit.
     */
    @Override
    public void updateProducts(final InstallableProduct[] productsToUpdate,
                             final ComponentContainer updateProductsComponentContainer,
                             final File installFolder, final File downloadFolder,
                             final InstallFlowControlHandler flowControlHandler,
                             final Platform platform,
                             final ProductContainer updateProductContainer,
                             final InstallStatusObserver... installStatusObservers) throws IOException, InterruptedException {

        // Stored in the field, so later calls on this instance see these observers too.
        allObservers = combineObservers(installStatusObserver, installStatusObservers);
        // Products from the parameter container, which shadows the field; used to tell which
        // components other products share.
        LinkedHashSet<InstallableProduct> allProducts = new LinkedHashSet<>(Arrays.asList(updateProductContainer.getInstallableProducts()));
        // Clears file-list entries for the newest version of every installed component before
        // anything is deleted; updateComponentFileData writes entries back for the unchanged ones
        // at the end.
        removeComponentFileData(updateProductsComponentContainer, installFolder);
        Map<String,String> updateProductsNamesList = new HashMap<>();
        for (final InstallableProduct product : productsToUpdate){
            // Records usage data for each product to update; PRODUCT_DATA_REINSTALLED is true when
            // the plan lists the product as updated.
            collectInstalledProductsData(product);
            // Maps the plain name to the full name/version/release key that getNonSharedComponents
            // looks up; a repeated name keeps the last product.
            updateProductsNamesList.put( product.getProductData().getName(), product.getProductData().getNameVersionReleaseAndReleaseDescription());
        }
        // Only products that are both requested and in the plan's updated list, in the plan's
        // order.
        List<String> updatableProductNames = getUpdatableProductNames(productsToUpdate);
        // Payloads are downloaded here rather than into downloadFolder; Files.createTempDirectory
        // adds a unique suffix to the "update" prefix.
        final Path updateFolder = Files.createTempDirectory("update");
        final File tempDir = updateFolder.toFile();
        try {

        final long startUninstallTime = System.currentTimeMillis();
        // Passes every installed component name, not just those belonging to the products being
        // updated.
        componentInstaller.deleteFilesFromComponent(
                installFolder,
                updateProductsComponentContainer,
                updateProductsComponentContainer.getInstalledComponentNames(),
                allObservers);
        // Milliseconds to seconds, e.g. 2500 ms gives 2.5.
        final double uninstallTime = (System.currentTimeMillis() - startUninstallTime) / 1000d;
        double totalInstallTime = uninstallTime;

        final long startTotalInstallTime = System.currentTimeMillis();
        for (final String productToUpdate : updatableProductNames) {
            // Component names the plan deletes for this product.
            final List<String> componentsToRemove = this.updateProductContainer.getComponentsToDelete(productToUpdate);
            String productNameVersion = updateProductsNamesList.get(productToUpdate);
            if (!componentsToRemove.isEmpty()){
                // Keeps only components no other product in allProducts requires; e.g. if the plan
                // deletes A and B but another product also needs B, the retainAll below leaves
                // only A, so shared components stay installed.
                final ComponentData[] componentsData = getNonSharedComponents(productNameVersion, platform.getArchString(), allProducts, updateProductContainer);
                final List<String> componentNames = new ArrayList<>();
                for (final ComponentData componentData : componentsData) {
                    componentNames.add(componentData.getName());
                }
                componentsToRemove.retainAll(componentNames);

                // Resolves names to installed components; only names that are still installed
                // produce entries to uninstall.
                final Map<ComponentData, InstallableComponent>  componentsToUninstall = updateProductsComponentContainer.getUpdatableComponents(componentsToRemove, updateProductsComponentContainer.getInstalledComponentNames());
                if(!componentsToUninstall.isEmpty()){
                    InstallableComponent[] components = componentsToUninstall.values().toArray(new InstallableComponent[0]);
                    componentInstaller.uninstallComponents(installFolder, components, flowControlHandler, allObservers);
                }
            }
        }
        final long endTotalUninstallTime = System.currentTimeMillis();
        // Time of the uninstall loop is added to the delete time; both count as install time in
        // usage data.
        totalInstallTime += (endTotalUninstallTime - startTotalInstallTime)/1000d;

        //This is life cycle of update for each product, in order
        //1 - Download needed components for the product
        //2 - Update components of current product
        //3 - Add new components of current product
        //repeat above proses

        //total time spent downloading for all products to update
        double totalDownloadTime = 0;

        for (final String productToUpdate : updatableProductNames) {
            //Downloading proses
            final long startDownlodTime = System.currentTimeMillis();
            final Set<String> payloadComponentNames = new HashSet<>(); //no duplicate component names will be added
            // A component both added and updated is downloaded once thanks to the set.
            payloadComponentNames.addAll(this.updateProductContainer.getComponentsToAdd(productToUpdate));
            payloadComponentNames.addAll(this.updateProductContainer.getComponentsToUpdate(productToUpdate));

            if(!payloadComponentNames.isEmpty()){
                // Resolved through the injected container, not the update container parameter; the
                // name set is turned into a list for the lookup.
                final Map<ComponentData, InstallableComponent> payloadComponents = productInstallerComponentContainer.getUpdatableInstallableComponents(Arrays.asList(payloadComponentNames.toArray(new String[0])));
                final Collection<InstallableComponent> installableComponents = payloadComponents.values();
                for (InstallableComponent componentToDownload : installableComponents) {
                    // Each payload lands in tempDir. The IOObserver ignores the byte count and
                    // returns the handler's task state on every update, which is how the download
                    // learns whether to go on; progress goes only to the injected logging
                    // observer, not allObservers.
                    componentToDownload.download(tempDir, flowControlHandler, new IOObserver() {
                        @Override
                        public boolean updateBytes(final long bytes) throws InterruptedException {
                            return flowControlHandler.checkTaskState();
                        }
                    }, installStatusObserver);
                }
            }
            final long endDownlodTime = System.currentTimeMillis();
            totalDownloadTime += (endDownlodTime - startDownlodTime)/1000d;

            // Announces the product to observers after its download and before its install steps.
            updateObservers(productToUpdate, allObservers);

            //Install proses (update, add)
            final long startTotalInstallingTime = System.currentTimeMillis();
            // Updates run before adds for each product; both read their payloads from tempDir.
            final List<String> componentsToUpdate = this.updateProductContainer.getComponentsToUpdate(productToUpdate);
            if(!componentsToUpdate.isEmpty()){
                componentInstaller.updateComponents(installFolder, downloadFolder, tempDir, flowControlHandler, this.productInstallerComponentContainer, componentsToUpdate, updateProductsComponentContainer.getInstalledComponentNames(), allObservers);
            }

            final List<String> componentsToAdd = this.updateProductContainer.getComponentsToAdd(productToUpdate);
            if(!componentsToAdd.isEmpty()){
                componentInstaller.addComponents(installFolder, downloadFolder, tempDir, flowControlHandler, this.productInstallerComponentContainer, componentsToAdd, updateProductsComponentContainer.getInstalledComponentNames(),allObservers);
            }
            final long endTotalInstallingTime = System.currentTimeMillis();
            totalInstallTime += (endTotalInstallingTime - startTotalInstallingTime)/1000d;
        }

        //Add VersionInfo component to install
        final InstallableComponent versionInfoComponent = componentInstaller.getVersionInfoComponent();
        // Version info goes through the normal install only when no locked files were recorded;
        // otherwise the locked-component path handles it.
        if(!fileList.isLockedFilesExist()) {
            componentInstaller.installComponents(installFolder, tempDir, new InstallableComponent[]{versionInfoComponent}, flowControlHandler, allObservers);
        } else {
            componentInstaller.handleLockedComponent(installFolder, downloadFolder, tempDir, flowControlHandler, versionInfoComponent, allObservers);
        }

        // forceDelete throws IOException if the folder cannot be removed, which skips the file
        // data and metric steps below; the finally block still attempts deleteQuietly.
        FileUtils.forceDelete(tempDir);

        //Update component file data after all of products updated and installed
        updateComponentFileData(productsToUpdate, updateProductsComponentContainer.getInstalledComponentNames(), installFolder, platform);

        // Update Product information
        updateProductFileData(productsToUpdate, installFolder);

        // Passes the installed names read again after all updates and adds have run.
        componentInstaller.updateAppdataForComponentsWithTouchedFiles(installFolder, this.productInstallerComponentContainer, updateProductsComponentContainer.getInstalledComponentNames());

        // Seconds are truncated to whole numbers by the cast, e.g. 12.9 becomes 12.
        usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_TOTAL_INSTALLATION_TIME,(long)totalInstallTime);
        usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_TIME, (long) totalDownloadTime);
        // Both success flags are reached only when every step above completed without throwing.
        usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_INSTALLATION_SUCCESSFUL, true);
        usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_DOWNLOAD_SUCCESSFUL, true);
        } finally {
            // Also runs on success, when the folder is already gone; deleteQuietly ignores that
            // case.
            FileUtils.deleteQuietly(tempDir);
        }
    }

    /**
     * Removes file-list entries for each installed component, using only the newest version per
     * name.
     */
    private void removeComponentFileData(final ComponentContainer installedComponentsContainer, final File installFolder) {
        final Map<String, InstallableComponent> componentMap = getLatestVersionOfInstalledComponentsByName(installedComponentsContainer);
        for (final InstallableComponent component : componentMap.values()) {
            final String componentNameVersion = component.getComponentData().getComponentNameAndVersion();
            fileList.uninstallComponentFileData(componentNameVersion, installFolder.getAbsolutePath());
        }
    }

    /**
     * Writes file-list entries back for components of the updated products that are still
     * installed and not marked as updated by the plan; e.g. with required A, B and C, installed A
     * and B, and B in the update list, only A is written. Component data comes from
     * theProductContainer, so names and versions are the new catalogue's.
     */
    private void updateComponentFileData(final InstallableProduct[] installableProducts,
                                         final Set<String> installedComponentNames, final File installFolder,
                                         final Platform platform)
            throws IOException {

        List<String> updatableComponentNames = getUpdatableComponentNames(installableProducts);
        for (final ComponentData componentData : getComponentsOfProducts(createProductNameSet(installableProducts),
                platform.getArchString(), theProductContainer)) {
            // Resolved before the name test; its XML is read only when the test below passes.
            final InstallableComponent component = productInstallerComponentContainer.getInstallableComponent(componentData);
            // An empty update list makes the first test true, so every installed component of
            // these products is written.
            if ((updatableComponentNames.isEmpty() || !updatableComponentNames.contains(componentData.getName())) &&
                    installedComponentNames.contains(componentData.getName())) {
                fileList.installComponentFileData(componentData.getComponentNameAndVersion(), installFolder.getAbsolutePath(), component.getXML());
            }
        }
    }

    /**
     * Swaps each product's file-list record: removes the old "name version" entry and installs the
     * catalogue product that has the same base code.
     */
    private void updateProductFileData(final InstallableProduct[] installableProducts, final File installFolder) throws IOException {

        for (final InstallableProduct installableProduct : installableProducts) {
            fileList.removeProduct(getProductNameAndVersion(installableProduct.getProductData()), installFolder.getAbsolutePath());
            // Matched by base code, so a new version whose name/version key differs is still
            // found.
            final InstallableProduct newInstallableProduct = theProductContainer.getInstallableProductByBaseCode(installableProduct.getProductData().getProductBaseCode());
            fileList.installProductFileData(getProductNameAndVersion(newInstallableProduct.getProductData()), installFolder.getAbsolutePath(), newInstallableProduct.getXML());
        }
    }

    /**
     * Builds one usage record per product and adds it under PRODUCT_DATA_ADD_PRODUCT_DATA.
     */
    private void collectInstalledProductsData(final InstallableProduct product){
        List<String> updatedProductNames = updateProductContainer.getUpdatedProductNames();
        // EnumMap keeps the keys in enum order.
        Map<UsageDataCollectorKey, Object> usageDataHashMap = new EnumMap<>(UsageDataCollectorKey.class);
        int bitCodeOfProduct = product.getProductData().getProductNumber();
        String productName = product.getProductData().getName();
        usageDataHashMap.put(UsageDataCollectorKey.PRODUCT_DATA_NAME, productName);
        usageDataHashMap.put(UsageDataCollectorKey.PRODUCT_DATA_VERSION, product.getProductData().getVersion());
        usageDataHashMap.put(UsageDataCollectorKey.PRODUCT_DATA_BASE_CODE, product.getProductData().getProductBaseCode());
        usageDataHashMap.put(UsageDataCollectorKey.PRODUCT_DATA_BIT_CODE, bitCodeOfProduct);
        usageDataHashMap.put(UsageDataCollectorKey.PRODUCT_DATA_SELECTED, true);
        // Downloadable means a download size other than zero.
        usageDataHashMap.put(UsageDataCollectorKey.PRODUCT_DATA_DOWNLOADABLE, product.getDownloadSize() != 0);
        usageDataHashMap.put(UsageDataCollectorKey.PRODUCT_DATA_INSTALLED, true);
        usageDataHashMap.put(UsageDataCollectorKey.PRODUCT_DATA_REINSTALLED,updatedProductNames.contains(productName));
        usageDataCollector.addData(UsageDataCollectorKey.PRODUCT_DATA_ADD_PRODUCT_DATA, usageDataHashMap);
    }
    
    /**
     * Resolves installed and required components once, then for each product downloads only
     * components not yet installed through one MultiThreadedDownloadPool, reports sizes to
     * observers and writes the product XML into downloadFolder. It also fills the fields that
     * installProducts relies on.
     */
    @Override
    public void downloadProducts(final String arch, final File downloadFolder, final InstallableProduct[] products, final InstallFlowControlHandler flowControlHandler, ComponentContainer installedComponents,
                                 final InstallStatusObserver... installStatusObservers) throws IOException, InterruptedException {
        allObservers = combineObservers(installStatusObserver, installStatusObservers);
        // The installedComponents parameter is a container that shadows the field, so this.
        // assigns the map built from it.
        this.installedComponents = getLatestVersionOfInstalledComponentsByName(installedComponents);
        final Set<ComponentData> componentsData = getComponentsOfProducts(createProductNameSet(products), arch, theProductContainer);
        // When two products require different versions of one component, only the newest is kept.
        latestComponentsToBeInstalled = getLatestVersionOfComponentsByName(componentsData);
        // One pool serves every product and is shut down in the finally block.
        final MultiThreadedDownloadPool downloadPool = new MultiThreadedDownloadPool(appLogger, usageDataCollector);

        try {
            for (final InstallableProduct product : products) {

                final Product productData = product.getProductData();
                final String productNameVersion = getProductNameAndVersion(productData);
                final String productName = getProductName(productData);
                final InstallableComponent[] components = getComponentsToDownloadForProduct(arch, product);
                final ComponentSizeAggregator componentSizeAggregator = new ComponentSizeAggregator();
                for (final InstallableComponent component : components) {
                    componentSizeAggregator.add(component);
                }
                // Total of the components left after filtering; zero when everything is already
                // installed.
                final long downloadSize = componentSizeAggregator.getTotalDownloadSize();
                totalBytesToDownload += downloadSize;
                // Products with nothing to download are not announced to observers.
                if (downloadSize > 0) {
                    for (final InstallStatusObserver installStatusObserver : allObservers) {
                        installStatusObserver.downloadingProduct(productName, downloadSize);
                    }
                }
                // Timing brackets only the pool call; e.g. start at 1000 ms and end at 4500 ms
                // adds 3.5 s.
                beforeDownloadTime = System.currentTimeMillis();
                if (components.length > 0) {
                    // Receives the caller's observers, not allObservers, so the logging observer
                    // is left out here.
                    downloadPool.downloadAndWait(downloadFolder, flowControlHandler, Arrays.asList(components), componentSizeAggregator, productName, installStatusObservers);
                }
                afterDownloadTime = System.currentTimeMillis();
                totalSecondsToDownload += (afterDownloadTime - beforeDownloadTime)/1000d;
                // Written for every product, even when nothing was downloaded.
                product.writeOutXML(downloadFolder);
            }
        }finally{
            downloadPool.shutDownService();
            // True when the loop threw before any span was added, e.g. the first product fails
            // after 3 s and 3 s is recorded; also true on success if every timed span was 0 ms.
            if (totalSecondsToDownload == 0 && beforeDownloadTime != 0) {
                // no download time recorded yet, measure from the start of the last download
                afterDownloadTime = System.currentTimeMillis();
                totalSecondsToDownload += (afterDownloadTime - beforeDownloadTime)/1000d;
            }
            // Time and size are recorded on success and on failure alike.
            usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_TIME,(long)totalSecondsToDownload);
            usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_SIZE, totalBytesToDownload);
        }
        // Reached only when no exception left the loop.
        isDownloadSuccess = true;
        // Only report finished downloading when something was downloaded
        if (totalBytesToDownload > 0) {
            for (final InstallStatusObserver installStatusObserver : allObservers) {
                installStatusObserver.finishedDownloading(totalBytesToDownload);
            }
            // The success flag is recorded only when bytes were actually downloaded.
            usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_DOWNLOAD_SUCCESSFUL, isDownloadSuccess);
        }
    }

    /**
     * Returns a suffix naming the phase a session ended in: empty when no download started, "
     * during Download" when downloadProducts did not finish its loop, otherwise " during Install".
     * Also records download time and size when the collector has no time value yet.
     */
    public String collectDownloadUDC() {
        // beforeDownloadTime is only set once a download has started
        if (beforeDownloadTime != 0) {
            // If the total download time has not been stored yet, add it now together with the download size
            if (usageDataCollector.getData(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_TIME) == null) {
                if (totalSecondsToDownload == 0) {
                    // no download time recorded yet, measure from the start of the last download
                    afterDownloadTime = System.currentTimeMillis();
                    totalSecondsToDownload += (afterDownloadTime - beforeDownloadTime) / 1000d;
                }
                usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_TIME, (long) totalSecondsToDownload);
                usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_SIZE, totalBytesToDownload);
            }
            // If the download did not complete, record the failure when some download time has elapsed
            if (!isDownloadSuccess){
                // The cast drops fractions, so with under one second of download time no failure
                // flag is recorded; e.g. 0.8 s casts to 0.
                if ((long) totalSecondsToDownload > 0){
                    usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_DOWNLOAD_SUCCESSFUL, isDownloadSuccess);
                }
                // Returned whether or not the failure flag was recorded.
                return " during Download";
            }
            return " during Install";
        }
        return "";
    }

    
    /**
     * True once any product had components deferred to the second disc.
     */
    private boolean secondDVDRequired() {
        return !productsOnSecondDvd.isEmpty();
    }
    
    /**
     * True only when the marker names an existing regular file under path; a directory with that
     * name does not count.
     */
    private boolean checkIfRunningFromRightSplitDVDArea(final String path, final String IMAGE_FILE_NAME) {
        return new File(path, IMAGE_FILE_NAME).isFile();
    }
    
    /**
     * Announces the product, picks the components to install (which may uninstall older versions
     * first), then installs them.
     */
    private void installProduct(final String arch, final File installFolder, final File downloadFolder, final InstallFlowControlHandler flowControlHandler, final InstallStatusObserver[] allObservers,
                                final Map<String, InstallableComponent> installedComponents, final Map<String, ComponentData> componentsToBeInstalled,
                                final InstallableProduct product) throws InterruptedException, IOException {
        updateObserversAndGetProductData(product, allObservers);
        final InstallableComponent[] components = getComponentsToInstallForProduct(installFolder, flowControlHandler, allObservers, installedComponents, componentsToBeInstalled, product, arch);
        installComponents(installFolder, downloadFolder, flowControlHandler, allObservers, components, product);
    }
    
    private void installComponents(final File installFolder, final File downloadFolder, final InstallFlowControlHandler flowControlHandler, final InstallStatusObserver[] allObservers, final InstallableComponent[] components, final InstallableProduct product) throws IOException, InterruptedException {
        // Outside split-disc mode all components are installed from downloadFolder in one call.
        if (!isRunningFromDVD) {
            componentInstaller.installComponents(installFolder, downloadFolder, components, flowControlHandler, allObservers);
        } else {
            // HashSet order is unspecified, so components within one disc may install in any
            // order.
            final Set<InstallableComponent> dvd2Components = new HashSet<>();
            final Set<InstallableComponent> dvd1Components = new HashSet<>();
            for (final InstallableComponent component : components) {
                // If locationID value is other than 1 (DVD1), install component later (prompting user for second DVD)
                if (component.getLocationId() != DVD1_LOCATION_ID) {
                    dvd2Components.add(component);
                } else {
                    dvd1Components.add(component);
                }
            }
            // Empty sets are skipped so the installer is never called with no components.
            if (!dvd1Components.isEmpty()) {
                componentInstaller.installComponents(installFolder, downloadFolder, dvd1Components.toArray(new InstallableComponent[0]), flowControlHandler, allObservers);
            }
            if(!dvd2Components.isEmpty()) {
                // Replaces any earlier set stored for a product with the same name.
                productsOnSecondDvd.put(product, dvd2Components);
            }
        }
    }

    /**
     * Intersects the plan's updated names with the requested names, keeping the plan's order and
     * repeats; e.g. plan [A, B, C] and request [C, A] gives [A, C]. retainAll works directly on
     * the list the container returns.
     */
    private List<String> getUpdatableProductNames(InstallableProduct[] productsToUpdate){
        List<String> updatedProductNames = updateProductContainer.getUpdatedProductNames();
        List<String> productNameList = new ArrayList<>();
        for(InstallableProduct product : productsToUpdate){
            productNameList.add(product.getProductData().getName());
        }
        updatedProductNames.retainAll(productNameList);
        return updatedProductNames;
    }

    @Override
    public List<String> getUpdatableComponentNames(InstallableProduct[] productsToUpdate){
        // Merges component names across updatable products, dropping repeats while keeping
        // first-seen order.
        List<String> updateProductNames = getUpdatableProductNames(productsToUpdate);
        Set<String> updateComponentNameList = new LinkedHashSet<>();
        for(String productName : updateProductNames){
            updateComponentNameList.addAll(updateProductContainer.getUpdateComponentNames(productName));
        }
        return new ArrayList<>(updateComponentNameList);
    }
    
    /**
     * Keeps required components whose name is not installed at any version, so a newer version of
     * an installed component is not downloaded by this path.
     */
    private InstallableComponent[] getComponentsToDownloadForProduct(final String arch,
                                                                     final InstallableProduct product) throws InterruptedException, IOException {
        return getInstallableComponents(new ComponentVisitor() {
            @Override
            public void visit(final Collection<InstallableComponent> list, final InstallableComponent component, final String componentName) {
                if (!installedComponents.containsKey(componentName)) {
                    list.add(component);
                }
            }
        }, product, arch);
    }
    
    /**
     * New names are installed; installed names are replaced only when the installed version is
     * older, and the old one is uninstalled right away inside the visitor, before any new
     * component of the product is installed.
     */
    private InstallableComponent[] getComponentsToInstallForProduct(final File destinationFolder, final InstallFlowControlHandler flowControlHandler, final InstallStatusObserver[] allObservers, final Map<String, InstallableComponent> installedComponents,
                                                                    final Map<String, ComponentData> componentsToBeInstalled, final InstallableProduct product, final String arch) throws InterruptedException, IOException {
        return getInstallableComponents(new ComponentVisitor() {
            @Override
            public void visit(final Collection<InstallableComponent> list, final InstallableComponent component, final String componentName) throws IOException, InterruptedException {
                // getInstallableComponent may return null; such components are skipped.
                if (component == null){
                    return;
                }
                if (installedComponents.containsKey(componentName)) {
                    final InstallableComponent installedComponent = installedComponents.get(componentName);
                    // Equal or newer installed versions are left alone and not added.
                    if (installedComponent.getComponentData().isOlderThan(componentsToBeInstalled.get(componentName))) {
                        componentInstaller.uninstallComponents(destinationFolder, new InstallableComponent[]{installedComponent}, flowControlHandler, allObservers);
                        list.add(component);
                    }
                } else {
                    list.add(component);
                }
            }
        }, product, arch);
    }
    
    /**
     * Callback that lets each caller decide whether a resolved component goes into the result
     * list; it may throw because the install variant uninstalls components.
     */
    private interface ComponentVisitor {
        void visit(Collection<InstallableComponent> list, InstallableComponent component, String componentName) throws IOException, InterruptedException;
    }
    
    /**
     * Walks the product's required components for arch, maps each name to its newest version
     * across all selected products, resolves that through the injected container and lets the
     * visitor filter. Names missing from latestComponentsToBeInstalled are skipped, so
     * downloadProducts must have run first.
     */
    private InstallableComponent[] getInstallableComponents(final ComponentVisitor visitor, final InstallableProduct product, final String arch) throws IOException, InterruptedException {
        final Collection<InstallableComponent> list = new ArrayList<>();

        final ComponentData[] componentsOfThisProduct = product.getRequiredComponents(arch);
        for (final ComponentData componentData : componentsOfThisProduct) {
            final String componentName = componentData.getName();
            if (latestComponentsToBeInstalled.containsKey(componentName)) {
                // Uses the newest version by name, not necessarily the version this product itself
                // lists.
                final InstallableComponent component = productInstallerComponentContainer.getInstallableComponent(latestComponentsToBeInstalled.get(componentName));
                visitor.visit(list, component, componentName);
            }
        }

        return list.toArray(new InstallableComponent[0]);
    }
    
    /**
     * Keeps the newest ComponentData per name in first-seen order; e.g. A 1.0, B 2.0, A 1.2 gives
     * {A 1.2, B 2.0}. On a tie the first stays, because replacing needs isOlderThan to be true.
     */
    private static Map<String, ComponentData> getLatestVersionOfComponentsByName(final Collection<ComponentData> componentDatas) {
        final Map<String, ComponentData> map = new LinkedHashMap<>();
        for (final ComponentData componentData : componentDatas) {
            final String name = componentData.getName();
            if (!map.containsKey(name) || map.get(name).isOlderThan(componentData)) {
                map.put(name, componentData);
            }
        }
        return map;
    }
    
    /**
     * Same newest-per-name rule applied to installed components.
     */
    private static Map<String, InstallableComponent> getLatestVersionOfInstalledComponentsByName(final ComponentContainer installedComponents) {
        final Map<String, InstallableComponent> map = new LinkedHashMap<>();
        for (final InstallableComponent installedComponent : installedComponents.getInstalledComponents()) {
            final ComponentData componentData = installedComponent.getComponentData();
            final String name = componentData.getName();
            if (!map.containsKey(name) || map.get(name).getComponentData().isOlderThan(componentData)) {
                map.put(installedComponent.getComponentData().getName(), installedComponent);
            }
        }
        return map;
    }
    
    /**
     * Runs the install aggregation into a fresh aggregator and scales its units by statusFactor.
     */
    @Override
    public long getInstallUnits(final String arch, final File installFolder, final InstallableProduct[] productsToInstall, final InstallableProduct[] productsToUninstall, final InstallOption[] installOptions, final ProductContainer productContainer, final ComponentContainer componentContainer) {
        final ComponentSizeAggregator componentSizeAggregator = new ComponentSizeAggregator();
        aggregateComponentsDuringInstall(arch, installFolder, productsToInstall, productsToUninstall, productContainer, componentContainer, componentSizeAggregator);
        return componentSizeAggregator.getTotalInstallUnits(statusFactor);
    }
    
    /**
     * Copies the caller's observers and appends the injected one, so it always comes last; e.g.
     * [ui] becomes [ui, logging].
     */
    private static InstallStatusObserver[] combineObservers(final InstallStatusObserver installStatusObserver, final InstallStatusObserver... installStatusObservers) {
        final Collection<InstallStatusObserver> installStatusObservers1 = new ArrayList<>(Arrays.asList(installStatusObservers));
        installStatusObservers1.add(installStatusObserver);
        return installStatusObservers1.toArray(new InstallStatusObserver[0]);
    }
    
    /**
     * Announces the product name to every observer and returns its data.
     */
    private static Product updateObserversAndGetProductData(final InstallableProduct product, final InstallStatusObserver... allObservers) {
        final Product productData = product.getProductData();
        final String name = getProductName(productData);
        updateObservers(name, allObservers);
        return productData;
    }

    private static void updateObservers(final String name, final InstallStatusObserver... allObservers) {
        for (final InstallStatusObserver installStatusObserver : allObservers) {
            installStatusObserver.addProduct(name);
        }
    }
    
    /**
     * Counterpart that calls removeProduct on every observer and returns the product data.
     */
    private static Product updateObserversAndRemoveProductData(final InstallableProduct product, final InstallStatusObserver... allObservers) {
        final Product productData = product.getProductData();
        final String name = getProductName(productData);
        for (final InstallStatusObserver installStatusObserver : allObservers) {
            installStatusObserver.removeProduct(name);
        }
        return productData;
    }
    
    /**
     * e.g. name "Foo" and version "1.2" give "Foo 1.2", the key used for product records in the
     * file list.
     */
    private static String getProductNameAndVersion(final Product productData) {
        return productData.getName() + ' ' + productData.getVersion();
    }
    
    private static String getProductName(final Product productData) {
        return productData.getName();
    }
    
    /**
     * For each product, finds components no other product in the container requires, uninstalls
     * those still installed, removes them from the container and the file list, and drops the
     * product from the shared set so later products in this call no longer protect components it
     * shared.
     */
    @Override
    public void uninstallProducts(final String arch, final File installFolder, final InstallableProduct[] products, final InstallOption[] installOptions, final InstallFlowControlHandler flowControlHandler, final ProductContainer productContainer, final ComponentContainer componentContainer, final InstallStatusObserver... installStatusObservers) throws IOException, InterruptedException {
        final InstallStatusObserver[] allObservers = combineObservers(installStatusObserver, installStatusObservers);
        final Map<String, InstallableComponent> installedComponents = getLatestVersionOfInstalledComponentsByName(componentContainer);
        final Set<InstallableProduct> allProducts = new LinkedHashSet<>(Arrays.asList(productContainer.getInstallableProducts()));
        for (final InstallableProduct product : products) {
            final Product productData = updateObserversAndRemoveProductData(product, allObservers);
            final String nameVersion = productData.getNameVersionReleaseAndReleaseDescription();
            final ComponentData[] componentsData = getNonSharedComponents(nameVersion, arch, allProducts, productContainer);
            final Collection<InstallableComponent> components = new ArrayList<>();
            for (final ComponentData componentData : componentsData) {
                final String name = componentData.getName();
                if (installedComponents.containsKey(name)) {
                    // Removing from the map keeps a component from being uninstalled twice when
                    // two products in the call list it.
                    components.add(installedComponents.remove(name));
                }
            }
            final InstallableComponent[] componentsToUninstall = components.toArray(new InstallableComponent[0]);
            componentInstaller.uninstallComponents(installFolder, componentsToUninstall, flowControlHandler, allObservers);
            componentContainer.uninstallComponents(componentsToUninstall);
            final InstallableProduct installableProduct = productContainer.getInstallableProductByNameVersionReleaseAndReleaseDescription(nameVersion);
            if (installableProduct != null){
                // From here on, components shared only with this product count as non-shared for
                // the next products.
                allProducts.remove(installableProduct);
            }
            fileList.removeProduct(getProductNameAndVersion(productData), installFolder.getAbsolutePath());
        }
    }
    
    /**
     * Estimates work as the file count of the non-shared components times statusFactor.
     */
    @Override
    public long getUninstallUnits(final String arch, final File installFolder, final InstallableProduct[] products, final InstallOption[] installOptions, final ProductContainer productContainer, final ComponentContainer componentContainer) {
        final Set<String> nameVersions = createProductNameSet(products);
        final Set<ComponentData> componentsData = getComponentsOfProducts(nameVersions, arch, productContainer);
        removeComponentsAlsoInProductsNotBeingUninstalled(arch, nameVersions, componentsData, productContainer);
        final Set<String> componentNamesVersions = new LinkedHashSet<>();
        for (final ComponentData componentData : componentsData) {
            componentNamesVersions.add(componentData.getComponentNameAndVersion());
        }
        // e.g. 400 files with a factor of 3 give 1200 units.
        return fileList.getTotalFileCount(componentNamesVersions.toArray(new String[0]), arch) * statusFactor;
    }
    
    /**
     * Space freed by uninstalls is aggregated first, then the needs of the install.
     */
    @Override
    public void calculateSpaceRequired(final String arch, final File installFolder, final InstallableProduct[] products, final InstallableProduct[] uninstallProducts, final ProductContainer productContainer, final ComponentContainer componentContainer, final ComponentAggregator componentAggregator) {
        aggregateComponentsDuringUninstall(arch, uninstallProducts, productContainer, componentContainer, componentAggregator);
        aggregateComponentsDuringInstall(arch, installFolder, products, uninstallProducts, productContainer, componentContainer, componentAggregator);
    }
    
    /**
     * A component not installed, or installed but being uninstalled, is added in full; one
     * installed at an older version is added and the old one removed with its non-shared file
     * count; equal or newer installed versions add nothing. The last parameter shadows the field.
     */
    private void aggregateComponentsDuringInstall(final String arch, final File installFolder, final InstallableProduct[] productsToInstall, final InstallableProduct[] productsToUninstall, final ProductContainer productContainer, final ComponentContainer componentContainer, final ComponentAggregator componentAggregator, final ProductContainer theProductContainer) {
        final Collection<ComponentData> installedComponentsData = new LinkedHashSet<>();
        for (final InstallableComponent installedComponent : getLatestVersionOfInstalledComponentsByName(componentContainer).values()) {
            installedComponentsData.add(installedComponent.getComponentData());
        }
        final Set<ComponentData> componentDatas = getComponentsOfProducts(createProductNameSet(productsToInstall), arch, theProductContainer);
        final Map<String, ComponentData> installComponentsData = getLatestVersionOfComponentsByName(componentDatas);
        final Collection<ComponentData> uninstallComponentsData = getComponentsOfProducts(createProductNameSet(productsToUninstall), arch, productContainer);
        // Components still needed by other products are dropped so they count as staying
        // installed.
        removeComponentsAlsoInProductsNotBeingUninstalled(arch, createProductNameSet(productsToUninstall), uninstallComponentsData, productContainer);
        final Map<String, ComponentData> componentsDataNotUninstalled = new LinkedHashMap<>();
        for (final ComponentData componentData : installedComponentsData) {
            // Relies on ComponentData equality; installed components not being uninstalled are
            // keyed by name.
            if (!uninstallComponentsData.contains(componentData)) {
                componentsDataNotUninstalled.put(componentData.getName(), componentData);
            }
        }
        for (final ComponentData installComponentData : installComponentsData.values()) {
            final InstallableComponent installableComponent = productInstallerComponentContainer.getInstallableComponent(installComponentData);
            if (installableComponent != null) {
                final String name = installComponentData.getName();
                if (componentsDataNotUninstalled.containsKey(name)) {
                    final ComponentData installedComponent = componentsDataNotUninstalled.get(name);
                    if (installedComponent.isOlderThan(installComponentData)) {
                        // The old version's non-shared file count is passed along with its
                        // removal.
                        final String[] nonSharedFiles = fileList.getNonSharedFiles(installedComponent.getName(), installFolder.getAbsolutePath());
                        final InstallableComponent installedInstallableComponent = componentContainer.getInstallableComponent(installedComponent);
                        componentAggregator.add(installableComponent);
                        componentAggregator.remove(installedInstallableComponent, nonSharedFiles.length);
                    }
                } else {
                    componentAggregator.add(installableComponent);
                }
            }
        }
    }
    
    /**
     * Uses the injected product catalogue for the install side.
     */
    private void aggregateComponentsDuringInstall(final String arch, final File installFolder, final InstallableProduct[] productsToInstall, final InstallableProduct[] productsToUninstall, final ProductContainer productContainer, final ComponentContainer componentContainer, final ComponentAggregator componentAggregator) {
        aggregateComponentsDuringInstall(arch, installFolder, productsToInstall, productsToUninstall, productContainer, componentContainer, componentAggregator, theProductContainer);
    }
    
    /**
     * Removes each non-shared component of the uninstalled products at its newest version with a
     * file count of 0; components the installed container does not resolve are skipped.
     */
    private static void aggregateComponentsDuringUninstall(final String arch, final InstallableProduct[] products, final ProductContainer productContainer, final ComponentContainer componentContainer, final ComponentAggregator componentAggregator) {
        final Set<String> nameVersions = createProductNameSet(products);
        final Set<ComponentData> componentsData = getComponentsOfProducts(nameVersions, arch, productContainer);
        removeComponentsAlsoInProductsNotBeingUninstalled(arch, nameVersions, componentsData, productContainer);
        for (final ComponentData componentData : getLatestVersionOfComponentsByName(componentsData).values()) {
            final InstallableComponent installableComponent = componentContainer.getInstallableComponent(componentData);
            if (installableComponent != null) {
                componentAggregator.remove(installableComponent, 0L);
            }
        }
    }
    
    /**
     * Full name/version/release keys; repeats collapse and insertion order is kept.
     */
    private static Set<String> createProductNameSet(final InstallableProduct[] installableProducts) {
        final Set<String> nameVersions = new LinkedHashSet<>();
        for (final InstallableProduct product : installableProducts) {
            nameVersions.add(product.getProductData().getNameVersionReleaseAndReleaseDescription());
        }
        return nameVersions;
    }
    
    /**
     * Strips from componentsDatas every component that a product outside the list, or of another
     * architecture, also requires; the passed collection is changed in place.
     */
    private static void removeComponentsAlsoInProductsNotBeingUninstalled(final String arch, final Collection<String> nameVersionsList, final Collection<ComponentData> componentsDatas, final ProductContainer productContainer) {
        for (final InstallableProduct product : productContainer.getInstallableProducts()) {
            final Product productData = product.getProductData();
            // A product with a listed key but a different architecture also counts as another
            // product.
            if (!nameVersionsList.contains(productData.getNameVersionReleaseAndReleaseDescription()) || !arch.equalsIgnoreCase(productData.getArchitecture())) {
                removeSharedComponents(componentsDatas, product, arch);
            }
        }
    }
    
    /**
     * Union of required components for arch; the looked-up product is dereferenced directly, so
     * each key must resolve in the container.
     */
    private static Set<ComponentData> getComponentsOfProducts(final Collection<String> nameVersions, final String arch, final ProductContainer productContainer) {
        final Set<ComponentData> componentsData = new LinkedHashSet<>();
        for (final String nameVersion : nameVersions) {
            final InstallableProduct product = productContainer.getInstallableProduct(nameVersion, arch);
            componentsData.addAll(Arrays.asList(product.getRequiredComponents(arch)));
        }
        return componentsData;
    }
    
    /**
     * Drops entries this product also requires, but only those that list the product's
     * architecture.
     */
    private static void removeSharedComponents(final Collection<ComponentData> componentsData, final InstallableProduct product, final String arch) {
        final Collection<ComponentData> sharedComponentsData = new ArrayList<>();
        for (final ComponentData componentData : componentsData) {
            if (componentData.hasPlatform(product.getProductData().getArchitecture())) {
                if (otherProductContainsComponent(product, componentData, arch)) {
                    sharedComponentsData.add(componentData);
                }
            }
        }
        componentsData.removeAll(sharedComponentsData);
    }
    
    /**
     * Compares names case-insensitively and ignores versions; e.g. "Core" in one product matches
     * "core" in another whatever their versions.
     */
    private static boolean otherProductContainsComponent(final InstallableProduct product, final ComponentData componentData, final String arch) {
        for (final ComponentData componentData1 : product.getRequiredComponents(arch)) {
            if (componentData.getName().equalsIgnoreCase(componentData1.getName())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Starts from the main product's required components and removes any that another product
     * requires; e.g. main needs A and B, another needs B, so [A] is returned. The main product
     * itself is recognised by case-insensitive key plus architecture and skipped.
     */
    private static ComponentData[] getNonSharedComponents(final String productNameVersion, final String arch, final Collection<InstallableProduct> products, final ProductContainer productContainer) {
        final InstallableProduct mainProduct = productContainer.getInstallableProduct(productNameVersion, arch);

        final Set<ComponentData> nonSharedComponentsData = new LinkedHashSet<>(Arrays.asList(mainProduct.getRequiredComponents(arch)));
        for (final InstallableProduct product : products) {
            if (!(product.getProductData().getNameVersionReleaseAndReleaseDescription().equalsIgnoreCase(productNameVersion)) || !(product.getProductData().getArchitecture().equalsIgnoreCase(arch))) {
                removeSharedComponents(nonSharedComponentsData, product, arch);
            }
        }

        return nonSharedComponentsData.toArray(new ComponentData[0]);
    }
}
