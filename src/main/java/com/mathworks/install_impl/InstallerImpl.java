/*
 * Installs, updates, downloads and uninstalls a chosen set of products in a target folder, handing
 * each operation to every ProductInstaller in turn. The constructor runs each supplied product
 * through addProduct, where the ProductCorrelator sorts it into customer-facing available
 * products, non-customer-facing products, or logged rejects. Selection state lives in the
 * AvailableProduct wrappers through canInstall. From that state and from the installed-product
 * data read for each folder, the helpers work out which products to install, overwrite and remove.
 * install uninstalls the overwritten products first, then installs, then rewrites the contents and
 * installed-product data, and finally notifies observers.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.mathworks.install.AvailableProduct;
import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionProvider;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstalledProductData;
import com.mathworks.install.InstalledProductDataFactory;
import com.mathworks.install.Installer;
import com.mathworks.install.InvalidInstallationFolderException;
import com.mathworks.install.Product;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.ProductCorrelator;
import com.mathworks.install.ProductInstaller;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install.udc.UdcUtil;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.VersionUtils;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Installed-product data is cached per folder and never evicted, so each folder is read at most
 * once for the life of the object.
 */
final class InstallerImpl extends  AbstractSoftwareManager implements Installer {

    /**
     * Compared to arch ignoring case, only by the mixed-architecture checks in
     * checkIfOverwritePossible.
     */
    private static final String WIN32 = "win32";
    private static final String WIN64 = "win64";
    /**
     * Product number matched in isLicenseManagerSelected; selecting it pulls the
     * non-customer-facing products into the install set, just as a controlling product does.
     */
    private static final int LICENSE_MANAGER = 0;

    /**
     * POLYSPACE and POLYSPACE_SERVER bound an inclusive range of product numbers tested in
     * isPolyspaceInstallation and shouldSkipMatlabRunningCheck.
     */
    private static final int POLYSPACE = 164;
    private static final int POLYSPACE_SERVER = 167;
    /**
     * A single product number that, like the POLYSPACE range, makes shouldSkipMatlabRunningCheck
     * return true.
     */
    private static final int MATLAB_WEB_APP_SERVER = 173;

    /**
     * File name placed under the downloads folder and handed to writeLockedFilesPath at the end of
     * update.
     */
    private static final String LOCKED_FILES_LOG = "LockedFiles";

    /**
     * Passed to every ProductInstaller, used to pick installed products out of a container, and
     * used to build the bin/<arch> folder checked in checkIfOverwritePossible.
     */
    private final String arch;
    private final IO io;
    private final AppLogger appLogger;
    private final UsageDataCollector usageDataCollector;
    /**
     * Decides in addProduct and filterOutProductsFromOtherReleases which products belong to the
     * supported releases, and compares family and type when matching installed products against
     * available ones.
     */
    private final ProductCorrelator productCorrelator;

    /**
     * Keep track of available product and their corresponding InstallableProducts.
     * Use a LinkedHashMap so that iteration over elements happens in insertion
     * order.
     */
    private final Map<AvailableProduct, InstallableProduct> availableProductMap = new LinkedHashMap<>();

    /**
     * Both container maps are keyed by folder and filled together by populateContainers, so a
     * folder has an entry in both maps or in neither.
     */
    private final Map<File, ProductContainer> productContainerMap = new HashMap<>();
    private final Map<File, ComponentContainer> componentContainerMap = new HashMap<>();
    /**
     * Every operation walks this array in order; unit counts and space totals are sums over all
     * installers.
     */
    private final ProductInstaller[] productInstallers;
    private final InstallOptionProvider installOptionProvider;
    /**
     * Writes contents and installed-product data after install and uninstall, and updates it after
     * update.
     */
    private final InstalledProductData fileList;
    /**
     * Reads a folder's installed-product data into fresh containers, and creates the version
     * validator used by validateFileList.
     */
    private final InstalledProductDataFactory fileListFactory;
    /**
     * Resolves each Product handed to addProduct into the InstallableProduct that is actually
     * stored.
     */
    private final ProductContainer theProductContainer;
    /**
     * Set at construction, then replaced by setInstallOptions (with a copy) or
     * setUninstallOptions; uninstall and both unit counts read it.
     */
    private InstallOption[] installOptions;
    /**
     * Products that pass correlation but are not customer facing; they never appear as available
     * and join the install set only when a controlling product or the license manager is selected.
     */
    private final Collection<InstallableProduct> nonCustomerFacingProducts = new ArrayList<>();
    private boolean showMinimalProductNote;
    /**
     * Holds the release description of the first product the correlator rejects; stays empty while
     * every product is accepted.
     */
    private String productDescription = "";

    @Inject
    public InstallerImpl(final String arch,
            final InstallableProduct[] products,
            final InstallOptionProvider installOptionProvider,
            final InstalledProductData fileList,
            final InstalledProductDataFactory fileListFactory,
            final ProductContainer theProductContainer,
            final IO io,
            final AppLogger appLogger,
            final UsageDataCollector usageDataCollector,
            final ProductCorrelator productCorrelator,
            final ProductInstaller... installers) {
        this.arch = arch;
        // Iterating a shallow copy keeps later writes to the caller's array from affecting the
        // loop.
        final InstallableProduct[] clonedProducts = products.clone();
        this.installOptionProvider = installOptionProvider;
        this.fileList = fileList;
        this.fileListFactory = fileListFactory;
        this.theProductContainer = theProductContainer;
        this.io = io;
        this.appLogger = appLogger;
        this.usageDataCollector = usageDataCollector;
        this.productCorrelator = productCorrelator;
        for (final InstallableProduct product : clonedProducts) {
            // Only the Product data is passed on; addProduct resolves it again through
            // theProductContainer, so the stored objects come from that container.
            addProduct(product.getProductData());
        }
        // The installers are copied so the order fixed here cannot be changed through the caller's
        // array.
        productInstallers = installers.clone();
        // Has to run after all products are added, because the default options depend on which
        // customer-facing products are selected at this point.
        installOptions = getInstallOptionsForCurrentProductSelection();
    }

    @Override
    public void addProduct(final Product product) {
        final InstallableProduct installableProduct = theProductContainer.getInstallableProduct(product);

        // Products the correlator rejects are neither available nor installed; they only feed
        // productDescription and the log.
        if (productCorrelator.shouldAddProduct(installableProduct.getProductData())) {
            if (installableProduct.isCustomerFacing()) {
                // Each accepted customer-facing product gets a new AvailableProductImpl wrapper as
                // its key; getAvailableProducts later re-sorts these keys.
                availableProductMap.put(new AvailableProductImpl(installableProduct), installableProduct);
            }
            else {
                nonCustomerFacingProducts.add(installableProduct);
            }
        }
        else {
            // Keeps only the first rejected product's description, taken from the Product
            // argument, while the log line below reads the resolved InstallableProduct.
            if (productDescription.isEmpty()) {
                productDescription = product.getReleaseDescription();
            }
            appLogger.logMsg("Found unsupported release family " + installableProduct.getReleaseFamily() +
                    " or description " + installableProduct.getReleaseDescription() +
                    " for product: "  + installableProduct.getProductData().getNameVersionReleaseAndReleaseDescription());
        }
    }

    public String getProductDescription() {
        return productDescription;
    }

    @Override
    public void install(final File matlabRoot,
                        final File downloads_Dir,
                        final InstallFlowControlHandler flowController,
                        final InstallStatusObserver... installStatusObserver) throws IOException, InterruptedException {

        // Recorded as unsuccessful up front, so if any later step throws, the collected value
        // stays false; it turns true only after the data files are written.
        usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_INSTALLATION_SUCCESSFUL, false);

        final long start = System.currentTimeMillis();

        // Products about to be overwritten are removed first, using the uninstall options of the
        // customer-facing products to be removed; if nothing would be overwritten, no installer is
        // called.
        uninstallProducts(matlabRoot,
                          flowController,
                          getAllProductsToBeOverwritten(matlabRoot),
                          getOptionsToBeUninstalled(matlabRoot),
                          installStatusObserver);

        // Depends only on the current selection, not on what is installed, so computing it after
        // the uninstall yields the same set.
        final InstallableProduct[] productsToBeInstalled = getAllProductsToBeInstalled();

        for (final ProductInstaller productInstaller : productInstallers) {

            // Each installer gets the same product array and options, plus the cached component
            // container for matlabRoot, which is the same instance uninstallProducts used.
            productInstaller.installProducts(arch,
                                             matlabRoot,
                                             downloads_Dir,
                                             productsToBeInstalled,
                                             installOptions,
                                             flowController,
                                             getComponentContainer(matlabRoot),
                                             installStatusObserver);
        }

        // The contents data lists every available product, not just the selected ones;
        // installed-product data is then written for the whole install set.
        fileList.writeContentsData(matlabRoot, getAvailableProducts());
        fileList.writeInstalledProductData(matlabRoot, productsToBeInstalled);

        final long end = System.currentTimeMillis();
        // The measured time runs from before the uninstall phase to after the data writes, so it
        // covers both phases.
        UdcUtil.collectInstallTime(usageDataCollector, start, end);
        usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_INSTALLATION_SUCCESSFUL, true);

        // Observers are told the install finished only on normal completion; an exception from any
        // step skips this loop.
        for (final InstallStatusObserver progressObserver : installStatusObserver) {
            progressObserver.finished();
        }
    }

    @Override
    public void update(final File matlabRoot,
            final File downloads_Dir,
            final InstallFlowControlHandler flowController,
            final Platform platform,
            final InstallStatusObserver... installStatusObserver) throws IOException, InterruptedException {

        List<String> updatableComponents = new ArrayList<>();
        // Only installed products with a positive product number take part, in comparator order;
        // the same array goes to every installer and to the data write below.
        final InstallableProduct[] allInstalledProducts = getAllInstalledProductsForUpdate(matlabRoot);
        for (final ProductInstaller productInstaller : productInstallers) {

            productInstaller.updateProducts(allInstalledProducts,
                                            getComponentContainer(matlabRoot),
                                            matlabRoot,
                                            downloads_Dir,
                                            flowController,
                                            platform,
                                            getInstalledProductContainer(matlabRoot),
                                            installStatusObserver);
            // Outdated component names are appended in installer order, so the list may hold names
            // from several installers.
            List<String> outdatedComponents = productInstaller.getUpdatableComponentNames(allInstalledProducts);
            if (!outdatedComponents.isEmpty()) {
                updatableComponents.addAll(outdatedComponents);
            }
        }

        if(updatableComponents != null) {
            // The contents data is updated with the collected component names and
            // installed-product data is rewritten for the update set, before the locked-files path
            // is recorded.
            fileList.updateContentsData(matlabRoot, updatableComponents);
            fileList.writeInstalledProductData(matlabRoot, allInstalledProducts);
            // Log locked files to <downloads folder>/LockedFiles
            fileList.writeLockedFilesPath(new File(downloads_Dir, LOCKED_FILES_LOG));
        }

        for (final InstallStatusObserver progressObserver : installStatusObserver) {
            progressObserver.finished();
        }
    }

    @Override
    public void download(final File downloads_Dir,
                           final InstallFlowControlHandler flowController,
                           final InstallStatusObserver... installStatusObserver) throws IOException, InterruptedException {

        // Uses the same install set as install, including non-customer-facing products when a
        // controlling product or the license manager is selected.
        final InstallableProduct[] productsToBeInstalled = getAllProductsToBeInstalled();

        for (final ProductInstaller productInstaller : productInstallers) {

            productInstaller.downloadProducts(arch,
                    downloads_Dir,
                    productsToBeInstalled,
                    flowController,
                    getComponentContainer(downloads_Dir),
                    installStatusObserver);
        }

        for (final InstallStatusObserver progressObserver : installStatusObserver) {
            progressObserver.finished();
        }
    }

    private void uninstallProducts(final File matlabRoot,
                          final InstallFlowControlHandler flowController,
                          final InstallableProduct[] productsToBeUninstalled,
                          final InstallOption[] installOption,
                          final InstallStatusObserver... installStatusObserver) throws IOException, InterruptedException {

        // An empty array means no installer calls and no rewrite of the data files.
        if (productsToBeUninstalled(productsToBeUninstalled)) {
            for (final ProductInstaller productInstaller : productInstallers) {
                productInstaller.uninstallProducts(arch,
                        matlabRoot,
                        productsToBeUninstalled,
                        installOption,
                        flowController,
                        getInstalledProductContainer(matlabRoot),
                        getComponentContainer(matlabRoot),
                        installStatusObserver);
            }

            // The contents data is rebuilt from all available products before the
            // installed-product entries of the removed products are cleared.
            fileList.writeContentsData(matlabRoot, getAvailableProducts());
            fileList.clearInstalledProductData(matlabRoot, productsToBeUninstalled);
        }
    }

    @Override
    public void uninstall(final File matlabRoot,  final InstallFlowControlHandler flowController,
            final InstallStatusObserver... installStatusObserver) throws IOException, InterruptedException {
        // Arrays.asList wraps the new array without copying, so reverse flips the
        // comparator-sorted selection in place and products are removed in reverse of
        // getAvailableProducts order.
        final List<InstallableProduct> customerFacingProductsToBeRemoved = Arrays.asList(getSelectedCustomerFacingProducts());
        Collections.reverse(customerFacingProductsToBeRemoved);
        // Uses the current installOptions, for example as replaced by setUninstallOptions.
        uninstallProducts(matlabRoot, flowController,
                customerFacingProductsToBeRemoved.toArray(new InstallableProduct[0]),
                installOptions,
                installStatusObserver);


        for (final InstallStatusObserver progressObserver : installStatusObserver) {
            progressObserver.finished();
        }
    }

    @Override
    public Product[] getDependencies() {
        // The HashSet drops repeated requirements by Product equality, so the returned order is
        // unspecified and may include products that are already selected.
        final Collection<Product> products = new HashSet<Product>();
        for (final InstallableProduct product : getSelectedCustomerFacingProducts()) {
            products.addAll(Arrays.asList(product.getRequiredProducts()));
        }
        return products.toArray(new Product[0]);
    }

    @Override
    public Product[] getDependencySatisfiers(final File matlabRoot) {

        final Collection<Product> products = new HashSet<Product>();

        // The union covers installed customer-facing products from supported releases plus the
        // current selection; installed products from other release families are ignored.
        products.addAll(Arrays.asList(filterOutProductsFromOtherReleases(getProducts(getInstalledCustomerFacingProducts(matlabRoot)))));
        products.addAll(Arrays.asList(getProducts(getSelectedCustomerFacingProducts())));
        return products.toArray(new Product[0]);
    }

    @Override
    public boolean canSelectIfAlreadyDownloaded() {
        return true;
    }

    @Override
    public Map<InstallableProduct, List<ComponentData>> getInstructionSetComponents(final List<String> selectedInstructionSets) {
        // Only the selected available products are considered, and only the arch passed to the
        // constructor is offered.
        return getInstructionSetComponentsByInstallableProduct(
                toInstallableProducts(getSelectedAvailableProducts()), new String[] { arch }, selectedInstructionSets);
    }

    private Product[] filterOutProductsFromOtherReleases(final Product[] products) {
        // Keeps the input order and drops each product the correlator would not add.
        final Collection<Product> filteredProducts = new ArrayList<Product>();

        for (final Product product : products) {
            if (productCorrelator.shouldAddProduct(product)) {
                filteredProducts.add(product);
            }
        }
        return filteredProducts.toArray(new Product[0]);
    }

    @Override
    public Product[] getProductsThatDependOnProductsToBeUninstalled(final File matlabRoot) {
        final Collection<Product> dependenciesOnUninstallableProducts = new HashSet<Product>();
        final InstallableProduct[] installedProducts = getInstalledCustomerFacingProducts(matlabRoot);
        // Maps each installed Product back to its InstallableProduct, so a required Product can be
        // checked against the removal list by identity of the installed entry.
        final Map<Product, InstallableProduct> productToInstallableProductMap = getProductToInstallableProductMap(installedProducts);
        final Collection<InstallableProduct> productsToBeUninstalled = Arrays.asList(getCustomerFacingProductsToBeRemoved(matlabRoot));
        // For example, if installed product A requires B and B is about to be removed while A is
        // not, A is reported; products being removed themselves are skipped.
        for (final InstallableProduct product : installedProducts) {
            if (!productsToBeUninstalled.contains(product)) {
                for (final Product requiredProduct : product.getRequiredProducts()) {
                    if (productsToBeUninstalled.contains(productToInstallableProductMap.get(requiredProduct))) {
                        dependenciesOnUninstallableProducts.add(product.getProductData());
                    }
                }
            }
        }
        final Product[] result = dependenciesOnUninstallableProducts.toArray(new Product[0]);
        // Sorted so callers get a stable order out of the unordered set.
        Arrays.sort(result, new ProductComparator());
        return result;
    }

    @Override
    public long getBytesRequired(final File matlabRoot) {
        // With nothing selected, 0 is returned without asking any installer or reading the folder.
        if (getSelectedAvailableProducts().length == 0) {
            return 0;
        } else {
            return calculateSpaceRequired(getAllProductsToBeInstalled(), matlabRoot).getTotalSize();
        }
    }

    private ComponentSizeAggregator calculateSpaceRequired(final InstallableProduct[] productsToBeInstalled, final File matlabRoot) {

        // A single aggregator is shared by all installers, so its totals are the sums of every
        // installer's contribution.
        final ComponentSizeAggregator componentSizeAggregator = new ComponentSizeAggregator();
        final InstallableProduct[] productsToBeOverwritten = getAllProductsToBeOverwritten(matlabRoot);
        for (final ProductInstaller productInstaller : productInstallers) {
            productInstaller.calculateSpaceRequired(arch,
                    matlabRoot,
                    productsToBeInstalled,
                    productsToBeOverwritten,
                    getInstalledProductContainer(matlabRoot),
                    getComponentContainer(matlabRoot),
                    componentSizeAggregator);
        }

        return componentSizeAggregator;
    }

    @Override
    public long getDownloadSize(final File matlabRoot) {
        if (getSelectedAvailableProducts().length == 0) {
            return 0;
        } else {
            // Same path as getBytesRequired, but reads the download total from the aggregator.
            return calculateSpaceRequired(getAllProductsToBeInstalled(), matlabRoot).getTotalDownloadSize();
        }
    }

    @Override
    public long getUninstallTotalUnits(final File matlabRoot) {
            // Counts the customer-facing products that an install would remove, together with the
            // current installOptions.
            return getUninstallTotalUnits(matlabRoot, getCustomerFacingProductsToBeRemoved(matlabRoot), installOptions);
    }

    private long getUninstallTotalUnits(final File matlabRoot,
           final InstallableProduct[] installableProductsToRemove,
           final InstallOption[] installOption) {
        long totalUnits = 0;

        // An empty removal list gives 0 without calling any installer.
        if (productsToBeUninstalled(installableProductsToRemove)) {
            for (final ProductInstaller productInstaller : productInstallers) {
                totalUnits += productInstaller.getUninstallUnits(arch,
                        matlabRoot,
                        installableProductsToRemove,
                        installOption,
                        getInstalledProductContainer(matlabRoot),
                        getComponentContainer(matlabRoot));
            }
        }

        return totalUnits;
    }

    private static boolean productsToBeUninstalled(final InstallableProduct[] productsToBeUninstalled) {
        return productsToBeUninstalled.length > 0;
    }

    @Override
    public long getInstallTotalUnits(final File matlabRoot) {
        long totalUnits = 0;
        final InstallableProduct[] allProductsToBeInstalled = getAllProductsToBeInstalled();
        final InstallableProduct[] allProductsToBeOverwritten = getAllProductsToBeOverwritten(matlabRoot);

        // Install units for the full install set, given what is overwritten, are summed across
        // installers.
        for (final ProductInstaller productInstaller : productInstallers) {
            totalUnits += productInstaller.getInstallUnits(arch,
                    matlabRoot,
                    allProductsToBeInstalled,
                    allProductsToBeOverwritten,
                    installOptions,
                    getInstalledProductContainer(matlabRoot),
                    getComponentContainer(matlabRoot));
        }

        // Adds the units of the uninstall phase that install runs first, so a progress total
        // covers both phases.
        totalUnits += getUninstallTotalUnits(matlabRoot, allProductsToBeOverwritten, getOptionsToBeUninstalled(matlabRoot));
        return totalUnits;
    }

    private InstallOption[] getOptionsToBeUninstalled(final File matlabRoot) {
        // Options come from the customer-facing products to be removed, while the overwrite set
        // they go with may also contain non-customer-facing products.
        return installOptionProvider.getUninstallOptions(getProducts(getCustomerFacingProductsToBeRemoved(matlabRoot)));
    }

    @Override
    public InstallOption getDefaultPreferencesOption() {
        return installOptionProvider.getDefaultPreferencesOption();
    }

    @Override
    public void setUninstallOptions(final InstallOption... option) {
        // Starts from the provider's uninstall options for the selected products, then adds caller
        // options.
        final Collection<Product> allProducts = new ArrayList<Product>();
        final Collection<InstallOption> uninstallOptions = new ArrayList<InstallOption>();

        allProducts.addAll(Arrays.asList(getProducts(getSelectedCustomerFacingProducts())));
        uninstallOptions.addAll(Arrays.asList(installOptionProvider.getUninstallOptions(allProducts.toArray(new Product[0]))));
        for (final InstallOption o : option) {
            // A caller option is kept only if it is selected and a controlling product is
            // selected; with no controlling product selected, every caller option is dropped.
            if ((isAnyControllingProductSelected() && o.isSelected())) {
                uninstallOptions.add(o);
            }
        }

        // Replaces installOptions entirely, including any options set earlier.
        this.installOptions = uninstallOptions.toArray(new InstallOption[0]);
    }

    @Override
    public AvailableProduct[] getAvailableProducts() {
        // Builds a new sorted array on every call; the map's insertion order is not what callers
        // see.
        final AvailableProduct[] result = availableProductMap.keySet().toArray(new AvailableProduct[0]);
        Arrays.sort(result, new ProductComparator());
        return result;
    }

    private synchronized ProductContainer getInstalledProductContainer(final File matlabRoot) {
        // The first request for a folder reads its data through populateContainers; later requests
        // reuse the cached entry, even one built after a read failure.
        if (productContainerMap.containsKey(matlabRoot)) {
            return productContainerMap.get(matlabRoot);
        } else {
            populateContainers(matlabRoot);
            return productContainerMap.get(matlabRoot);
        }
    }

    private synchronized ComponentContainer getComponentContainer(final File matlabRoot) {
        if (componentContainerMap.containsKey(matlabRoot)) {
            return componentContainerMap.get(matlabRoot);
        } else {
            populateContainers(matlabRoot);
            return componentContainerMap.get(matlabRoot);
        }
    }

    private synchronized void populateContainers(final File matlabRoot) {
        // The product container is built on top of the component container, so the pair stays
        // linked in the cache.
        ComponentContainer componentContainer = new ComponentContainerImpl();
        ProductContainer productContainer = new ProductContainerImpl(componentContainer);

        try {
            fileListFactory.createInstalledProductData(matlabRoot, productContainer, componentContainer);
        }
        catch (final Exception e) {
            // Fall back to empty containers if the installed product data can't be read.
            componentContainer = new ComponentContainerImpl();
            productContainer = new ProductContainerImpl(componentContainer);
        }

        // The fallback containers are cached as well, so a folder whose data cannot be read is not
        // tried again.
        componentContainerMap.put(matlabRoot, componentContainer);
        productContainerMap.put(matlabRoot, productContainer);
    }

    @Override
    public void checkIfOverwritePossible(final File matlabRoot)
            throws InvalidInstallationFolderException {
        // The bin/<arch> folder marks an existing installation for this architecture.
        final File architectureFolder = new File(new File(matlabRoot, "bin"), arch);

        // When appdata exists, the file list must validate; if nothing is installed for arch, the
        // folder must also not hold the other Windows architecture. For example, arch win64 with
        // only win32 products recorded throws ERROR_WIN64_ON_WIN32.
        if (appdataExists(matlabRoot)) {
            validateFileList(matlabRoot);

            if (fileListEmptyForThisArchitecture(matlabRoot)) {
                checkWin32OnWin64(matlabRoot);
                checkWin64OnWin32(matlabRoot);
            }
        } else if (io.isDirectory(architectureFolder)) {
            throw new InvalidInstallationFolderException(InstallResourceKeys.ERROR_NO_FILE_LIST.getString());
        }
    }

    private void validateFileList(final File installationRoot) throws InvalidInstallationFolderException {
        final com.mathworks.install.InstalledProductDataVersion existingFileList = fileListFactory.createInstalledProductDataVersion();
        // Validates against every available product, not only the selected ones.
        existingFileList.validate(installationRoot, getAvailableProducts());
    }

    private boolean appdataExists(final File matlabRoot) {
        final File appdataFolder = new File(matlabRoot, "appdata");
        return io.isDirectory(appdataFolder);
    }

    private void checkWin64OnWin32(final File matlabRoot) throws InvalidInstallationFolderException {
        // Reads installed products recorded under WIN32 in the same folder, regardless of this
        // installer's arch filter.
        if (arch.equalsIgnoreCase(WIN64) && getAllInstalledProducts(matlabRoot, WIN32).length > 0) {
            throw new InvalidInstallationFolderException(
                    InstallResourceKeys.ERROR_WIN64_ON_WIN32.getString());
        }
    }

    private void checkWin32OnWin64(final File matlabRoot) throws InvalidInstallationFolderException {
        if (arch.equalsIgnoreCase(WIN32) && getAllInstalledProducts(matlabRoot, WIN64).length > 0) {
            throw new InvalidInstallationFolderException(
                    InstallResourceKeys.ERROR_WIN32_ON_WIN64.getString());
        }
    }

    private boolean fileListEmptyForThisArchitecture(final File matlabRoot) {
        // Empty means no installed products recorded under this installer's arch.
        return getAllInstalledProducts(matlabRoot).length == 0;
    }

    @Override
    public AvailableProduct[] getSelectedProductsAlreadyInstalled(final File matlabRoot) {
        final Collection<AvailableProduct> installedProducts = new ArrayList<AvailableProduct>();
        // Uses productsEquivalentForOperation, so the selected products listed here are the ones
        // install would overwrite or replace.
        for (final InstallableProduct installedProduct : getInstalledCustomerFacingProducts(matlabRoot)) {
            for (final AvailableProduct selectedProduct : getSelectedAvailableProducts()) {
                if (productsEquivalentForOperation(installedProduct, availableProductMap.get(selectedProduct))) {
                    installedProducts.add(selectedProduct);
                }
            }
        }
        return installedProducts.toArray(new AvailableProduct[0]);
    }

    @Override
    public AvailableProduct[] getAvailableProductsAlreadyInstalled(final File matlabRoot) {
        final Collection<AvailableProduct> installedProducts = new ArrayList<AvailableProduct>();
        for (final InstallableProduct installedProduct : getInstalledCustomerFacingProducts(matlabRoot)) {
            for (final AvailableProduct availableProduct : getAvailableProducts()) {
                final InstallableProduct availableInstallableProduct = availableProductMap.get(availableProduct);
                final Product installedProductData =  installedProduct.getProductData();
                final Product availableProductData =  availableInstallableProduct.getProductData();

                // Unlike productsEquivalentForOperation, this match ignores family, type and
                // architecture: same product number and a version comparison of 0.
                if (availableProductData.getProductNumber() == installedProductData.getProductNumber()
                        && VersionUtils.compareVersionNumbers(availableProductData.getVersion(),
                                installedProductData.getVersion()) == 0) {

                    installedProducts.add(availableProduct);
                }
            }
        }
        return installedProducts.toArray(new AvailableProduct[0]);
    }

    private InstallableProduct[] getCustomerFacingProductsToBeRemoved(final File matlabRoot) {
        // If any selected controlling product is incompatible with the folder, every installed
        // customer-facing product is scheduled for removal.
        if (getIncompatibleProducts(matlabRoot).length > 0) {
            return getInstalledCustomerFacingProducts(matlabRoot);
        } else {
            final Collection<InstallableProduct> productsToBeRemoved = new ArrayList<InstallableProduct>();
            for (final InstallableProduct installedProduct : getInstalledCustomerFacingProducts(matlabRoot)) {
                // Otherwise each installed customer-facing product is removed once for every
                // selected product it is equivalent to.
                for (final AvailableProduct selectedProduct : getSelectedAvailableProducts()) {
                    if (productsEquivalentForOperation(installedProduct, availableProductMap.get(selectedProduct))) {
                        productsToBeRemoved.add(installedProduct);
                    }
                }
            }
            return productsToBeRemoved.toArray(new InstallableProduct[0]);
        }
    }

    private InstallableProduct[] getAllProductsToBeOverwritten(final File matlabRoot) {
        // Mirrors getCustomerFacingProductsToBeRemoved, but over all installed products, including
        // non-customer-facing ones, against the full install set.
        if (getIncompatibleProducts(matlabRoot).length > 0) {
            return getAllInstalledProducts(matlabRoot);
        } else {
            final Collection<InstallableProduct> productsToBeOverwritten = new ArrayList<InstallableProduct>();
            for (final InstallableProduct installedProduct : getAllInstalledProducts(matlabRoot)) {
                for (final InstallableProduct productToBeInstalled: getAllProductsToBeInstalled()) {
                    if (productsEquivalentForOperation(installedProduct, productToBeInstalled)) {
                        productsToBeOverwritten.add(installedProduct);
                    }
                }
            }
            return productsToBeOverwritten.toArray(new InstallableProduct[0]);
        }
    }

    private boolean productsEquivalentForOperation(final InstallableProduct installedProduct, final InstallableProduct availableProduct) {
        boolean isEquivalent = false;

        if (productCorrelator.isSameFamilyAndType(installedProduct, availableProduct)) {

            final Product installedProductData =  installedProduct.getProductData();
            final Product availableProductData =  availableProduct.getProductData();

            // Same product number, and either different versions or matching architectures. For
            // example, installed 9.1/win32 against available 9.2/win64 counts as equivalent, while
            // installed 9.2/win32 against available 9.2/win64 does not.
            if ((availableProductData.getProductNumber() == installedProductData.getProductNumber()) &&
                    ((VersionUtils.compareVersionNumbers(availableProductData.getVersion(), installedProductData.getVersion()) != 0) ||
                            availableProductData.getArchitecture().equalsIgnoreCase(installedProductData.getArchitecture()))) {
                isEquivalent = true;
            }
        }

        return isEquivalent;
    }

    private InstallableProduct[] toInstallableProducts(final AvailableProduct[] products) {
        final Collection<InstallableProduct> installableProducts = new ArrayList<InstallableProduct>();
        for (final AvailableProduct product : products) {
            // Inputs come from getAvailableProducts or getSelectedAvailableProducts, so each
            // wrapper has an entry in the map.
            installableProducts.add(availableProductMap.get(product));
        }
        return installableProducts.toArray(new InstallableProduct[0]);
    }

    @Override
    public AvailableProduct[] getIncompatibleProducts(final File matlabRoot) {
        final Collection<AvailableProduct> incompatibleProducts = new ArrayList<AvailableProduct>();
        final AvailableProduct[] productsToBeInstalled = getSelectedAvailableProducts();
        final InstallableProduct[] installedProducts = getAllInstalledProducts(matlabRoot);

        for (final AvailableProduct product : productsToBeInstalled) {
            final InstallableProduct installableProduct = availableProductMap.get(product);
            // Only selected controlling products are tested; the product is added once for every
            // installed product whose family or type differs.
            if (installableProduct.getProductData().isControlling()) {
                for (final InstallableProduct installedProduct : installedProducts) {
                    if (!productCorrelator.isSameFamilyAndType(installableProduct, installedProduct)) {
                        incompatibleProducts.add(product);
                    }
                }
            }
        }

        return incompatibleProducts.toArray(new AvailableProduct[0]);
    }

    @Override
    public boolean folderContainsNewerVersion(final AvailableProduct product, final File matlabRoot) {
        final InstallableProduct[] allInstalledProducts = getAllInstalledProducts(matlabRoot);

        for (final InstallableProduct installedProduct : allInstalledProducts) {
            final Product installedProductData =  installedProduct.getProductData();
            final Product availableProductData =  availableProductMap.get(product).getProductData();

            // True as soon as an installed product with the same number has a strictly higher
            // version than the available one; a folder with nothing installed gives false.
            if ((availableProductData.getProductNumber() == installedProductData.getProductNumber()) &&
                    (VersionUtils.compareVersionNumbers(installedProductData.getVersion(), availableProductData.getVersion()) > 0)) {
                return true;
            }
        }

        return false;
    }

    private InstallableProduct[] getInstalledCustomerFacingProducts(final File matlabRoot) {
        final Collection<InstallableProduct> installedProducts = new ArrayList<InstallableProduct>();
        for (final InstallableProduct product : getAllInstalledProducts(matlabRoot)) {
            if (product.isCustomerFacing()) {
                installedProducts.add(product);
            }
        }
        return installedProducts.toArray(new InstallableProduct[0]);
    }

    private InstallableProduct[] getAllInstalledProducts(final File matlabRoot) {
        // The container filters by this installer's arch; sorting gives callers a deterministic
        // order.
        final InstallableProduct[] result = getInstalledProductContainer(matlabRoot).getInstallableProducts(arch);
        Arrays.sort(result, new InstallableProductComparator());
        return result;
    }

    public InstallableProduct[] getAllInstalledProductsForUpdate(final File matlabRoot) {
        final InstallableProduct[] installedProducts = getInstalledProductContainer(matlabRoot).getInstallableProducts(arch);
        Arrays.sort(installedProducts, new InstallableProductComparator());

        List<InstallableProduct> updatableProducts = new ArrayList<InstallableProduct>();
        for( InstallableProduct product: installedProducts) {
            // Products numbered zero or below are excluded, so LICENSE_MANAGER never takes part in
            // an update.
            if (product.getProductData().getProductNumber() > 0) {
                updatableProducts.add(product);
            }
        }
        return updatableProducts.toArray(new InstallableProduct[0]);
    }

    private InstallableProduct[] getAllInstalledProducts(final File matlabRoot, final String architecture) {
        // Same as the single-argument form, but with an explicit architecture for the
        // mixed-Windows checks.
        final InstallableProduct[] result = getInstalledProductContainer(matlabRoot).getInstallableProducts(architecture);
        Arrays.sort(result, new InstallableProductComparator());
        return result;
    }

    @Override
    public InstallOption[] getInstallOptionsForCurrentProductSelection(final Product... additionalProducts) {
        final Collection<Product> allProducts = new ArrayList<Product>();
        // Additional products come before the selected ones in the list handed to the provider.
        allProducts.addAll(Arrays.asList(additionalProducts));
        allProducts.addAll(Arrays.asList(getProducts(getSelectedCustomerFacingProducts())));
        return getInstallOptions(allProducts.toArray(new Product[0]));
    }

    @Override
    public InstallOption[] getInstallOptionsForCurrentProductSelectionForProfessionalInstaller(final String msilKey, final Product... additionalProducts) {
        final List<InstallOption> allInstallOptions = new ArrayList<InstallOption>();
        
        allInstallOptions.addAll(Arrays.asList((getInstallOptionsForCurrentProductSelection(additionalProducts))));
        // The JIT license option for msilKey is appended after the default options.
        allInstallOptions.add(installOptionProvider.getJITLicenseOption(msilKey)); 
        
        return allInstallOptions.toArray(new InstallOption[0]);
    }

    private static Product[] getProducts(final InstallableProduct[] installableProducts) {
        final Collection<Product> products = new ArrayList<Product>();
        for (final InstallableProduct installableProduct : installableProducts) {
            products.add(installableProduct.getProductData());
        }
        return products.toArray(new Product[0]);
    }

    private InstallOption[] getInstallOptions(final Product[] productList) {
        return installOptionProvider.getDefaultInstallOptions(productList);
    }

    @Override
    public boolean isAnyControllingProductSelected() {
        // Stops at the first selected controlling product; an empty selection gives false.
        for (final InstallableProduct product : getSelectedCustomerFacingProducts()) {
            final Product productData = product.getProductData();
            if (productData.isControlling()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPolyspaceInstallation() {
        for (final AvailableProduct product : getAvailableProducts()) {
            // Checks every available product, selected or not, against the inclusive POLYSPACE to
            // POLYSPACE_SERVER range.
            if (product.getProductNumber() >= POLYSPACE && product.getProductNumber() <= POLYSPACE_SERVER) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldSkipMatlabRunningCheck() {
        for (final AvailableProduct product : getAvailableProducts()) {
            if ((product.getProductNumber() >= POLYSPACE && product.getProductNumber() <= POLYSPACE_SERVER) ||
                product.getProductNumber() == MATLAB_WEB_APP_SERVER) {
                return true;
            }
        }
        // Otherwise the check is skipped only when the license manager is among the selected
        // products.
        return isLicenseManagerSelected();
    }

    private boolean isLicenseManagerSelected() {
        for (final InstallableProduct product : getSelectedCustomerFacingProducts()) {
            final Product productData = product.getProductData();
            if (productData.getProductNumber() == LICENSE_MANAGER) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setInstallOptions(final InstallOption[] installOptions) {
        // Stored as a copy so later writes to the caller's array leave the options unchanged;
        // getInstallOptions returns the stored array itself.
        this.installOptions = installOptions.clone();
    }

    @Override
    public InstallOption[] getInstallOptions() {
        return installOptions;
    }

    private InstallableProduct[] getAllProductsToBeInstalled() {
        final Collection<InstallableProduct> allProductsToBeInstalled = new ArrayList<InstallableProduct>();
        // For example, selecting one controlling product gives that product followed by every
        // non-customer-facing product; selecting only non-controlling products gives just those
        // products.
        allProductsToBeInstalled.addAll(Arrays.asList(getSelectedCustomerFacingProducts()));

        if (isAnyControllingProductSelected() || isLicenseManagerSelected()) {
            allProductsToBeInstalled.addAll(nonCustomerFacingProducts);
        }
        return allProductsToBeInstalled.toArray(new InstallableProduct[0]);
    }

    private InstallableProduct[] getSelectedCustomerFacingProducts() {
        return toInstallableProducts(getSelectedAvailableProducts());
    }

    @Override
    public AvailableProduct[] getSelectedAvailableProducts() {
        final Collection<AvailableProduct> selectedProducts = new ArrayList<AvailableProduct>();
        for (final AvailableProduct product : getAvailableProducts()) {
            // Selection means canInstall on each wrapper; the result keeps the sorted order of
            // getAvailableProducts.
            if (product.canInstall()) {
                selectedProducts.add(product);
            }
        }
        return selectedProducts.toArray(new AvailableProduct[0]);
    }


    private static Map<Product, InstallableProduct> getProductToInstallableProductMap(final InstallableProduct[] products) {
        final Map<Product, InstallableProduct> productMap = new HashMap<Product, InstallableProduct>();
        for (final InstallableProduct product : products) {
            // If two installed products share the same Product data, the later one wins.
            productMap.put(product.getProductData(), product);
        }
        return productMap;
    }

    @Override
    public boolean canActivate(final InstallConfiguration configuration) {
        final InstallableProduct[] allProductsToBeInstalled = getAllProductsToBeInstalled();
        for (final InstallableProduct product : allProductsToBeInstalled) {
            // True if any product in the install set, including pulled-in non-customer-facing
            // ones, can activate with this configuration; an empty set gives false.
            if (product.canActivate(configuration)) {
                return true;
            }
           
        }
        return false;
    }

    public Map<AvailableProduct, InstallableProduct> getAvailableProductMap() {
        // Returns the live map, so callers see later addProduct calls.
        return availableProductMap;
    }

    @Override
    public void setShowMinimalProductNote(final boolean showMinimalNote) {
        this.showMinimalProductNote = showMinimalNote;
    }

    @Override
    public boolean getShowMinimalProductNote() {
        return this.showMinimalProductNote;
    }

    @Override
    public boolean isAllInstallableProductsSelected(){

        // Records the product numbers already accepted, so further entries with the same number
        // pass without being selected.
        final Set<Integer> installableProductNumbers = new HashSet<Integer>();
        boolean allProductsSelected = true;
        for( AvailableProduct availableProduct : getAvailableProducts()) {
            // Products are checked in sorted order. For example, if two entries share number 5 and
            // the first is selected, the second passes because 5 is recorded; the first entry that
            // fails stops the loop with false, and an empty list gives true.
            if  (availableProduct.isSelected() || availableProduct.isInstalled() ||
                    installableProductNumbers.contains(availableProduct.getProductNumber())) {
                installableProductNumbers.add(availableProduct.getProductNumber());
            } else {
                allProductsSelected = false;
                break;
            }
        }

        return allProductsSelected;
    }
}
