/*
 * Turns the installer's and downloader's AvailableProduct arrays into ProductPoJo lists for
 * display, and pushes the user's choices back by setting the selected flag on those same product
 * objects, matching by base code, by index or by a normalized name. Other methods check free disk
 * space for the install and download folders and throw a warning exception when the space pojo
 * reports a shortfall, or record per-product usage data before a run. The only mutable shared
 * state is the static DecimalFormat, which every size conversion reconfigures before use. Most
 * selection-updating methods first clear every product, so they replace any earlier selection
 * rather than add to it.
 */
package com.mathworks.matlab_installer.operations;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.Downloader;
import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.install.SoftwareManager;
import com.mathworks.install.core_services.model.InstallAndDownloadSpacePojo;
import com.mathworks.install.core_services.operations.InstallAndDownloadSpaceOperations;
import com.mathworks.install.udc.UdcUtil;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.matlab_installer.model.ProductPoJo;
import com.mathworks.matlab_installer.resources.DDUXResources;
import com.mathworks.matlab_installer.resources.MATLABInstallerResourceKeys;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class will responsible for modifying the given list of the products or any operation which can be related to
 * product operation.
 */
public class ProductOperations {
    /**
     * Status label set on a POJO whose product is already installed in the target folder.
     */
    public static final String INSTALLED = "Installed";
    /**
     * Status label set on a POJO whose product has nothing left to download.
     */
    public static final String DOWNLOADED = "Downloaded";
    /**
     * Pattern with at most two fraction digits and no forced integer digit, so 0.5 formats as
     * ".5", which Double.parseDouble still reads. It is static, so it is shared by all instances,
     * and its rounding mode and symbols are set on each call to getInstallSizeInGb.
     */
    private static DecimalFormat df2 = new DecimalFormat(".##");

    /**
     * This method will return the list of the installable products.
     *
     * @param installer Installer object.
     * @return List of the Installable products.
     */
    public List<ProductPoJo> getInstallableProducts(final Installer installer, final String installdirLocation) {
        List<ProductPoJo> productListPoJo = new ArrayList<>();
        AvailableProduct[] products = installer.getAvailableProducts();

        for (AvailableProduct product : products) {
            // Exact, case-sensitive name match, so this one product never reaches the returned
            // list.
            if (product.getName().equals("Network License Manager")) {
                continue;
            }

            // Identity fields are copied here; selection, installed and canInstall flags follow.
            // Status is set only for installed products and is otherwise left at whatever
            // ProductPoJo holds by default.
            ProductPoJo productPoJo = new ProductPoJo(product.getProductBaseCode(), product.getName(), product.getProductNumber(), product.isControlling(), product.getVersion(), product.getReleaseFamily());
            productPoJo.setSelected(product.isSelected());
            productPoJo.setInstalled(product.isInstalled());
            productPoJo.setCanInstall(product.canInstall());

            if (product.isInstalled()) {
                productPoJo.setProductStatus(INSTALLED);
            }

            productListPoJo.add(productPoJo);
        }
        return productListPoJo;
    }

    /**
     * This method will return the list of the products which can be downloaded.
     *
     * @param downloader downloader object.
     * @return List of the products which can be downloaded.
     */
    public List<ProductPoJo> getDownloadableProducts(final Downloader downloader) {
        List<ProductPoJo> productListPoJo = new ArrayList<>();
        AvailableProduct[] availableProducts = downloader.getAvailableProducts();

        for (AvailableProduct product : availableProducts) {
            ProductPoJo productPoJo = new ProductPoJo(product.getProductBaseCode(), product.getName(), product.getProductNumber(),
                    product.isControlling(), product.getVersion(), product.getReleaseFamily());
            // Products with nothing left to download are shown as 'already downloaded'.
            if (product.getDownloadSize() == 0) {
                product.setSelected(false);
                productPoJo.setDownloaded(true);
                productPoJo.setProductStatus(DOWNLOADED);
            }
            productPoJo.setSelected(product.isSelected());
            productPoJo.setInstalled(product.isInstalled());
            productPoJo.setCanInstall(product.canInstall());

            productListPoJo.add(productPoJo);
        }
        return productListPoJo;
    }

    /**
     * Method is used to modify downloader product list object based on the selected POJO object.
     */
    public void updateDownloadProductsBySelectedProducts(final List<ProductPoJo> selectedProductList, final Downloader downloader) {
        // Works on the downloader's own product objects, so changes here change what the
        // downloader will fetch.
        AvailableProduct[] products = downloader.getAvailableProducts();

        // Need to preset all as not selected.
        for (AvailableProduct product : products) {
            product.setSelected(false);
        }

        // For each POJO, the first product whose base code matches ignoring case takes the POJO's
        // selected flag. POJOs with no match are ignored, products not in the list stay
        // unselected, and if two POJOs share a base code the later one wins.
        for (ProductPoJo pojoProduct : selectedProductList) {
            for (AvailableProduct product : products) {
                if (product.getProductBaseCode().equalsIgnoreCase(pojoProduct.getBaseCode())) {
                    product.setSelected(pojoProduct.isSelected());
                    break;
                }
            }
        }
    }

    /**
     * Pairs products and POJOs by array index and copies selection only where the base codes at
     * that index match exactly (case-sensitive); other positions keep their current flag.
     * productPoJos must be at least as long as products, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    public void applyFilter(AvailableProduct[] products, ProductPoJo[] productPoJos) {
        for (int i = 0; i < products.length; i++) {
            if (products[i].getProductBaseCode().equals(productPoJos[i].getBaseCode())) {
                products[i].setSelected(productPoJos[i].isSelected());
            }
        }
    }

    /**
     * Returns true only if every required base code matches some available product ignoring case.
     * With required {"A","B"} and only A available, A sets found to true, B leaves it false, and
     * the method returns false. An empty required array skips the loop and returns the initial
     * false.
     */
    public boolean checkIfMinimalModeIsReal(Installer silentInstaller, String[] requiredProducts) {
        boolean found = false;
        AvailableProduct[] products = silentInstaller.getAvailableProducts();
        for (String prod : requiredProducts) {
            found = false;
            for (AvailableProduct product : products) {
                if (product.getProductBaseCode().equalsIgnoreCase(prod)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return found;
    }

    /**
     * Method is used to modify installer product list object based on the given default product base codes.
     */
    public void updateProductSelectionByDefaultProducts(final String[] defaultSelectedProducts, final Installer installer) {
        AvailableProduct[] products = installer.getAvailableProducts();

        // Reset selection of all first.
        for (AvailableProduct product : products) {
            product.setSelected(false);
        }

        // Every code that matches a product ignoring case selects it; codes with no match are
        // skipped silently.
        for (String pojoProduct : defaultSelectedProducts) {
            for (AvailableProduct product : products) {
                if (product.getProductBaseCode().equalsIgnoreCase(pojoProduct)) {
                    product.setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * Method is used to create list of dependent products which needs to be install.
     */
    public List<ProductPoJo> getMissingDependentProducts(Product[] missingDependentProductArr) {
        // Each entry starts unselected, not installed and installable, whatever the source Product
        // reports.
        List<ProductPoJo> depenedentProductPojoList = new ArrayList<ProductPoJo>();
        for (Product appProduct : missingDependentProductArr) {
            ProductPoJo productPoJo = new ProductPoJo(appProduct.getProductBaseCode(), appProduct.getName(), appProduct.getProductNumber(), appProduct.isControlling(), appProduct.getVersion(), appProduct.getReleaseFamily());
            productPoJo.setSelected(false);
            productPoJo.setInstalled(false);
            productPoJo.setCanInstall(true);
            depenedentProductPojoList.add(productPoJo);
        }
        return depenedentProductPojoList;
    }

    /**
     * Method is used to merge two lists of missing products without duplicates.
     */
    public <T> List<T> mergeMissingProductsLists(List<T> missingProduct, List<T> newMissingProducts) {
        // Keeps the first list whole, including any duplicates inside it, then appends only those
        // items of the second list not already present by equals(). For example, [A,B] merged with
        // [B,C] gives [A,B,C], in that order.
        List<T> mergedProductList = new ArrayList<T>();
        mergedProductList.addAll(missingProduct);
        for (T missingProd : newMissingProducts) {
            if (!mergedProductList.contains(missingProd)) {
                mergedProductList.add(missingProd);
            }
        }
        return mergedProductList;
    }

    /**
     * Method is used to sort the products based on its name
     */
    public void sortDependentProductList(List<Product> missingProducts) {

        // Sorts the caller's list in place, so no new list is returned.
        Collections.sort(missingProducts, new Comparator<Product>() {

            @Override
            public int compare(Product o1, Product o2) {
                // Compare name in such a way that Simulink product comes top of dependent product order.
                if (o1.getName().equals(o2.getName())) {
                    // Equal names compare as 0, which also covers two entries both named
                    // "Simulink".
                    return 0;
                } else if (o1.getName().equals("Simulink")) {
                    return -1;
                } else if (o2.getName().equals("Simulink")) {
                    return 1;
                } else {
                    // Other names use String.compareTo, which is case-sensitive. For example,
                    // [Aero, Simulink, Control] sorts to [Simulink, Aero, Control].
                    return o1.getName().compareTo(o2.getName());
                }
            }
        });
    }

    /**
     * This will update the installer with selected product list.
     *
     * @param selectedProducts Selected products.
     * @param installer        Installer.
     * @return Whether any product matched.
     */
    public boolean updateInstallerWithSelection(final List<ProductPoJo> selectedProducts, SoftwareManager installer) {
        final AvailableProduct[] allProducts = installer.getAvailableProducts();
        boolean productsMatched = false;

        // Clear all selections.
        for (AvailableProduct availableProduct : allProducts) {
            availableProduct.setSelected(false);
        }
        // Unlike the base-code methods, this matches on names with hyphens turned into spaces,
        // ignoring case, so "Foo-Bar" matches "foo bar". There is no break, so every product with
        // a matching name takes the flag. productsMatched turns true on any name match, even when
        // the flag copied is false.
        for (int i = 0; i < selectedProducts.size(); i++) {
            for (int k = 0; k < allProducts.length; k++) {
                final String installerProductName = this.getProductName(allProducts[k].getName());
                final String propProductName = this.getProductName(selectedProducts.get(i).getName());
                if (installerProductName.equalsIgnoreCase(propProductName)) {
                    allProducts[k].setSelected(selectedProducts.get(i).isSelected());
                    productsMatched = true;
                }
            }
        }
        return productsMatched;
    }

    public void updateProductsByInstalled(Installer installerInstall, final String installDir) {
        final AvailableProduct[] allProducts = installerInstall.getAvailableProducts();
        // Installed state is decided by List.contains, that is by AvailableProduct.equals against
        // what the installer finds already present in installDir.
        final List<AvailableProduct> installedProducts = Arrays.asList(installerInstall.getAvailableProductsAlreadyInstalled(new File(installDir)));

        for (final AvailableProduct product : allProducts) {
            final boolean isInstalled = installedProducts.contains(product);
            product.setInstalled(isInstalled);

            // Installed products are deselected; products not installed keep their current
            // selection.
            if (isInstalled) {
                product.setSelected(false);
            }
        }
    }

    public void updateProductsByInstallFolderChange(Installer installerInstall, final String installDir) {
        // A null installer makes this a no-op.
        if (installerInstall != null) {
            final AvailableProduct[] allProducts = installerInstall.getAvailableProducts();

            List<AvailableProduct> installedProducts = Arrays.asList(installerInstall.getAvailableProductsAlreadyInstalled(new File(installDir)));

            for (AvailableProduct product : allProducts) {
                boolean isInstalled = installedProducts.contains(product);
                product.setInstalled(isInstalled);
                // Unlike updateProductsByInstalled, this selects every product, installed or not,
                // after a folder change.
                product.setSelected(true);
            }
        }
    }

    /**
     * Takes a size already in GB (callers divide bytes by 1024^3) and rounds it up to two
     * decimals, so a size is never understated. For example, 2.301 formats as "2.31" and parses
     * back to 2.31.
     */
    public double getInstallSizeInGb(double installSize) {
        df2.setRoundingMode(RoundingMode.UP);
        // Locale.US symbols force "." as the decimal separator; otherwise a locale that uses ","
        // would produce text Double.parseDouble cannot read.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        df2.setDecimalFormatSymbols(symbols);
        return Double.parseDouble(df2.format(installSize));
    }

    public double calculateTotalSize(InstallAndDownloadSpacePojo pojo) {
        // Each part is rounded before summing, so the total can exceed the rounded raw sum: 1.001
        // GB plus 1.001 GB gives 1.01 + 1.01 = 2.02, while rounding 2.002 would give 2.01.
        return (getInstallSizeInGb(pojo.getDownloadSize() / (1024 * 1024 * 1024.0)) + getInstallSizeInGb(pojo.getInstallationSize() / (1024 * 1024 * 1024.0)));
    }

    public void validateDownloadAndInstallFolderSpace(InstallAndDownloadSpacePojo pojo, File installationFolder, File downloadableFolder, final Platform platform) {
        File tempDownloadableFolder = downloadableFolder;
        File tempInstallationFolder = installationFolder;
        FileStore tempDownloadStore = null;
        FileStore tempInstallStore = null;
        // These rounded GB figures are used only in warning messages; whether space is enough
        // comes from the pojo's own flags.
        double installSize = this.getInstallSizeInGb(pojo.getInstallationSize() / (1024 * 1024 * 1024.0));
        double downloadSize = this.getInstallSizeInGb(pojo.getDownloadSize() / (1024 * 1024 * 1024.0));
        double totalSize = this.getInstallSizeInGb(pojo.getTotalSize() / (1024 * 1024 * 1024.0));

        // Walks up to the nearest existing ancestor, since a FileStore can only be looked up for a
        // path that exists. The loop ends at null if no ancestor exists.
        while (tempInstallationFolder != null && !tempInstallationFolder.exists()) {
            tempInstallationFolder = tempInstallationFolder.getParentFile();
        }

        // Calculate downloadableFolder and installationFolder present on same volume
        while (tempDownloadableFolder != null && !tempDownloadableFolder.exists()) {
            tempDownloadableFolder = tempDownloadableFolder.getParentFile();
        }

        // If either lookup throws IOException, that store stays null, isSameVolume returns false,
        // and only the separate install and download checks below apply.
        try {
            tempDownloadStore = Files.getFileStore(tempDownloadableFolder.toPath().normalize());
            tempInstallStore = Files.getFileStore(tempInstallationFolder.toPath().normalize());
        } catch (IOException e) {
            // If it can't find FileStore then we assume downloadFolder and installationFolder are on different volume
        }

        // If download folder and installation folder present on same volume then we should check for availability of space
        // on that volume taking into account install and download size both. If not then we will only check for availability of space
        // on volume where we need enough space to download the product(s).
        if (this.isSameVolume(tempInstallStore, tempDownloadStore)) {
            // On a shared volume the combined flag is checked first and the message reports the
            // total size.
            if (!pojo.isEnoughSpaceToDownloadAndInstall()) {
                // On Windows the message names the drive root, e.g. C:\, rather than the folder
                // itself.
                if (tempInstallationFolder != null && platform.isWindows()) {
                    tempInstallationFolder = tempInstallationFolder.toPath().getRoot().toFile();
                }
                // showInsufficientSpaceWarning throws for any non-empty message, so the first
                // failing check ends validation and the later checks do not run. The order is
                // combined, then install, then download.
                this.showInsufficientSpaceWarning(InstallCoreCommonResourceKeys.NEXTGEN_DRIVESPACE_ERROR.getString(tempInstallationFolder, totalSize));
            }
        }
        // This check runs whether or not the folders share a volume.
        if (!pojo.isEnoughSpaceToInstall()) {
            if (tempInstallationFolder != null && platform.isWindows()) {
                tempInstallationFolder = tempInstallationFolder.toPath().getRoot().toFile();
            }
            this.showInsufficientSpaceWarning(InstallCoreCommonResourceKeys.NEXTGEN_DRIVESPACE_ERROR.getString(tempInstallationFolder, installSize));
        }
        if (!pojo.isEnoughSpaceToDownload()) {
            if (tempDownloadableFolder != null && platform.isWindows()) {
                tempDownloadableFolder = tempDownloadableFolder.toPath().getRoot().toFile();
            }
            this.showInsufficientSpaceWarning(InstallCoreCommonResourceKeys.NEXTGEN_DRIVESPACE_ERROR.getString(tempDownloadableFolder, downloadSize));
        }
    }

    public boolean isSameVolume(FileStore fileStore1, FileStore fileStore2) {
        // Treats two stores as the same volume when their toString() values match ignoring case;
        // either store being null gives false.
        if (fileStore2 != null && fileStore1 != null && fileStore2.toString().equalsIgnoreCase(fileStore1.toString())) {
            return true;
        }
        return false;
    }

    void showInsufficientSpaceWarning(String message) {
        // A null or empty message returns quietly; only a real message throws.
        boolean condition = (message != null && !message.isEmpty());
        if (condition) {
            // The third argument is built by joining the product-selection header with the
            // drive-space resource string.
            throw MATLABInstallerExceptionUtil.getWarningException(MATLABInstallerResourceKeys.WARNING.getString(), message, DDUXResources.PRODUCT_SELECTION_HEADER.getString() + DDUXResources.DRIVE_SPACE.getString());
        }
    }

    public void validateDownloadOnlyFolderSpace(InstallAndDownloadSpaceOperations installAndDownloadSpaceOperations, Downloader downloader, File downloadFolder, final Platform platform) {
        File tempDownloadFolder = downloadFolder;
        // Unlike the combined check, the space pojo is computed here from the downloader and
        // folder. The folder is not walked up to an existing ancestor before use.
        InstallAndDownloadSpacePojo pojo = installAndDownloadSpaceOperations.getDownloadSpace(downloader, downloadFolder);
        double downloadSize = this.getInstallSizeInGb(pojo.getDownloadSize() / (1024 * 1024 * 1024.0));
        if (!pojo.isEnoughSpaceToDownload()) {
            if (tempDownloadFolder != null && platform.isWindows()) {
                // On Windows the message names the root of the given download folder.
                tempDownloadFolder = tempDownloadFolder.toPath().getRoot().toFile();
            }
            // Throws directly, using the download-only drive-space resource string rather than the
            // combined one.
            throw MATLABInstallerExceptionUtil.getWarningException(MATLABInstallerResourceKeys.WARNING.getString(), InstallCoreCommonResourceKeys.NEXTGEN_DRIVESPACE_ERROR.getString(tempDownloadFolder, downloadSize), DDUXResources.PRODUCT_SELECTION_HEADER.getString() + DDUXResources.DRIVE_SPACE_DOWNLOAD_ONLY.getString());
        }
    }

    public void collectUdcData(final UsageDataCollector usageDataCollector, Installer installerInstall, File installationFolder) {
        // Remove old product data from last time.
        usageDataCollector.removeData(UsageDataCollectorKey.PRODUCT_DATA_CLEAR_PRODUCT_DATA);

        // Add current total install size.
        usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_TOTAL_INSTALLATION_SIZE, installerInstall.getBytesRequired(installationFolder));

        // Selected products that are already present in installationFolder; membership below uses
        // AvailableProduct.equals.
        final List<AvailableProduct> reinstalledProducts = Arrays.asList(installerInstall.getSelectedProductsAlreadyInstalled(installationFolder));
        final AvailableProduct[] allAvailableProducts = installerInstall.getAvailableProducts();

        boolean isSelectedMatlabProduct = false;
        boolean isSelectedMdcsProduct = false;

        // Add all products to UDC Collector.
        for (final AvailableProduct product : allAvailableProducts) {
            // A fresh EnumMap for each product, so every record added to the collector is
            // separate.
            final Map<UsageDataCollectorKey, Object> productData = new EnumMap<>(UsageDataCollectorKey.class);

            final boolean isSelected = product.isSelected();
            final int productNumber = product.getProductNumber();

            // A selected product numbered 1 sets the flag later passed to setMatlabSelected, and
            // one numbered 94 sets the flag for setMdcsSelected; unselected products set neither.
            if (productNumber == 1 && isSelected) {
                isSelectedMatlabProduct = true;
            } else if (productNumber == 94 && isSelected) {
                isSelectedMdcsProduct = true;
            }

            productData.put(UsageDataCollectorKey.PRODUCT_DATA_NAME, product.getName());
            productData.put(UsageDataCollectorKey.PRODUCT_DATA_VERSION, product.getVersion());
            productData.put(UsageDataCollectorKey.PRODUCT_DATA_BASE_CODE, product.getProductBaseCode());
            productData.put(UsageDataCollectorKey.PRODUCT_DATA_BIT_CODE, productNumber);
            productData.put(UsageDataCollectorKey.PRODUCT_DATA_SELECTED, isSelected);
            // A product counts as downloadable when its remaining download size is nonzero. This
            // matches the "already downloaded" rule in getDownloadableProducts.
            productData.put(UsageDataCollectorKey.PRODUCT_DATA_DOWNLOADABLE, product.getDownloadSize() != 0L);
            // The value stored under this key is canInstall(), not isInstalled().
            productData.put(UsageDataCollectorKey.PRODUCT_DATA_INSTALLED, product.canInstall());
            productData.put(UsageDataCollectorKey.PRODUCT_DATA_REINSTALLED, reinstalledProducts.contains(product));

            usageDataCollector.addData(UsageDataCollectorKey.PRODUCT_DATA_ADD_PRODUCT_DATA, productData);
        }

        // Both flags are set on the shared UdcUtil instance only after every product has been
        // seen.
        final UdcUtil udcUtil = UdcUtil.getInstance();
        udcUtil.setMatlabSelected(isSelectedMatlabProduct);
        udcUtil.setMdcsSelected(isSelectedMdcsProduct);
    }

    public void collectUdcDataForDownloadOnly(final UsageDataCollector usageDataCollector, final Downloader downloaderDownloadProductList) {
        // Remove old product data from last time.
        usageDataCollector.removeData(UsageDataCollectorKey.PRODUCT_DATA_CLEAR_PRODUCT_DATA);

        // Records a smaller set of fields than collectUdcData: no installed or reinstalled flags,
        // no total size, and the UdcUtil flags are left untouched.
        final AvailableProduct[] allAvailableProducts = downloaderDownloadProductList.getAvailableProducts();

        // Add all products to UDC Collector.
        for (final AvailableProduct product : allAvailableProducts) {
            final Map<UsageDataCollectorKey, Object> productData = new EnumMap<>(UsageDataCollectorKey.class);

            productData.put(UsageDataCollectorKey.PRODUCT_DATA_NAME, product.getName());
            productData.put(UsageDataCollectorKey.PRODUCT_DATA_VERSION, product.getVersion());
            productData.put(UsageDataCollectorKey.PRODUCT_DATA_BASE_CODE, product.getProductBaseCode());
            productData.put(UsageDataCollectorKey.PRODUCT_DATA_BIT_CODE, product.getProductNumber());
            productData.put(UsageDataCollectorKey.PRODUCT_DATA_SELECTED, product.isSelected());
            productData.put(UsageDataCollectorKey.PRODUCT_DATA_DOWNLOADABLE, product.getDownloadSize() != 0L);

            usageDataCollector.addData(UsageDataCollectorKey.PRODUCT_DATA_ADD_PRODUCT_DATA, productData);
        }
    }


    private String getProductName(String productName) {
        // The regex class holds only a hyphen, so every hyphen becomes a space: "A-B-C" becomes "A
        // B C".
        return productName.replaceAll("[-]", " ");
    }
}
