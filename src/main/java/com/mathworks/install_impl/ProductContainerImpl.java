/*
 * Caches the product catalogue built from parsed file lists: createProduct hands out one shared
 * Product per distinct description, add and merge attach components, XML names and metadata to an
 * InstallableProductImpl for that Product, and the query methods read the result back.
 * configureState moves a product from NOTHING through COMMON_ONLY or ARCH_ONLY to READY_TO_INSTALL
 * once both a common and an architecture-specific file list have been added without
 * addFileListOnly. Every public method is synchronized, so both maps are guarded by the instance
 * lock, and the array-returning queries build fresh arrays holding only READY_TO_INSTALL products.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Product;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.ProductState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

final class ProductContainerImpl implements ProductContainer {
    /**
     * Keyed by the string built in createProduct so repeated descriptions get the same Product
     * instance; productToInstallableProductMap depends on that, because ProductImpl defines no
     * equals or hashCode and HashMap then matches keys by identity.
     */
    private final Map<String, Product> productFlyweightMap = new HashMap<String, Product>();
    private Map<Product, InstallableProductImpl> productToInstallableProductMap = new HashMap<Product, InstallableProductImpl>();

    private final ComponentContainer componentContainer;

    @Inject
    public ProductContainerImpl(final ComponentContainer componentContainer) {
        this.componentContainer = componentContainer;
    }

    /**
     * Both caches are cleared together; Product instances handed out earlier match nothing
     * afterwards, since later createProduct calls build new instances.
     */
    public synchronized void clearCachedProducts() {
        productFlyweightMap.clear();
        productToInstallableProductMap.clear();
    }

    public synchronized void clearCachedComponents() {
        componentContainer.clearCachedComponents();
    }

    public synchronized InstallableProduct[] getInstallableProducts() {
        final Collection<InstallableProduct> products = filter(productToInstallableProductMap.values());
        return products.toArray(new InstallableProduct[products.size()]);
    }

    /**
     * Architecture match ignores case; the LinkedHashSet keeps the map's iteration order before
     * filter drops entries that are not ready.
     */
    public synchronized InstallableProduct[] getInstallableProducts(final String arch) {
        final Collection<InstallableProductImpl> productsAccordingToArch = new LinkedHashSet<InstallableProductImpl>();
        for (final InstallableProductImpl product : productToInstallableProductMap.values()) {
            if (product.getProductData().getArchitecture().equalsIgnoreCase(arch)){
                productsAccordingToArch.add(product);
            }
        }
        final Collection<InstallableProduct> products = filter(productsAccordingToArch);
        return products.toArray(new InstallableProduct[products.size()]);
    }

    // Add only products whose installable components' data was loaded correctly by the <FileListParser>.
    private static Collection<InstallableProduct> filter(final Collection<InstallableProductImpl> inProducts) {
        // Builds a new list instead of editing the input; an empty input gives an empty list.
        final Collection<InstallableProduct> outProducts = new ArrayList<InstallableProduct>();
        for (final InstallableProductImpl product : inProducts) {
            if (product.getState() == ProductState.READY_TO_INSTALL) {
                outProducts.add(product);
            }
        }
        return outProducts;
    }

    /**
     * Returns the ready-to-install products for the given platforms. When the same product (same name, version,
     * release, release description and product number) is found more than once, the entry with a nonzero download
     * size is preferred.
     */
    public synchronized InstallableProduct[] getInstallableProductsForMultiplePlatforms(final String[] platforms) {
        // The key holds name, version, release, release description and product number but not
        // architecture, so one product listed for several requested platforms collapses to a
        // single entry.
        final Map<String, InstallableProductImpl> filtered = new HashMap<String, InstallableProductImpl>();

        for (final InstallableProductImpl product : productToInstallableProductMap.values()) {
            for (String platform : platforms) {
                if (product.getProductData().getArchitecture().equalsIgnoreCase(platform)){
                    final Product productData = product.getProductData();

                    // Example: the same product found for platforms A and B with download sizes 0
                    // and 500 keeps the B entry in either visiting order; with 300 and 500
                    // whichever is visited first stays, and HashMap iteration has no fixed order.
                    final String productUniqueError = productData.getNameVersionReleaseAndReleaseDescription() + ' ' + productData.getProductNumber();
                    final InstallableProductImpl previousEntry = filtered.get(productUniqueError);
                    if (previousEntry == null) {
                        filtered.put(productUniqueError, product);
                    } else {
                        //We select the product with nonzero download size
                        if (previousEntry.getDownloadSize() == 0 && product.getDownloadSize() != 0) {
                            filtered.remove(productUniqueError);
                            filtered.put(productUniqueError, product);
                        }
                    }
                }
            }
        }
        // De-duplication runs before the state filter, so if the kept entry is not
        // READY_TO_INSTALL the product is omitted even when a displaced entry was ready.
        final Collection<InstallableProduct> products = filter(filtered.values());
        return products.toArray(new InstallableProduct[products.size()]);
    }

    public synchronized void add(final Product product, final ComponentData[] components, final String arch, final String type,
                                 final String[] supportedPlatforms, final boolean addFileListOnly, final String xmlName) {
        // Do not store the InstallableProduct if it is not supported on the current platform.
        // This will prevent it from showing up in the list of available products.
         if (supportsPlatform(supportedPlatforms, arch)) {
            // Lookup is by Product identity, so callers pass the instance from createProduct; a
            // further file list for the same product appends components and XML to the existing
            // entry.
            InstallableProductImpl installableProduct = productToInstallableProductMap.get(product);
            if (installableProduct == null) {
                installableProduct = new InstallableProductImpl(product, components, componentContainer);
                installableProduct.addXML(xmlName, type);
                productToInstallableProductMap.put(product, installableProduct);
            } else {
                installableProduct.addComponents(components);
                installableProduct.addXML(xmlName, type);
            }
            // With addFileListOnly set the components and XML are recorded but the state is left
            // alone, so such a call never makes a product installable.
            if (!addFileListOnly){
                ProductContainerImpl.configureState(installableProduct, arch, type);
            }
        }
    }

    /**
     * An empty supportedPlatforms array means no restriction; otherwise arch must equal one entry,
     * ignoring case.
     */
    private static boolean supportsPlatform(final String[] supportedPlatforms, final String arch) {
        if (supportedPlatforms.length == 0) return true;
        for (final String platform : supportedPlatforms) {
            if (arch.equalsIgnoreCase(platform)) return true;
        }
        return false;
    }

    /**
     * From NOTHING a common type gives COMMON_ONLY, else a type containing arch gives ARCH_ONLY;
     * the opposite kind then gives READY_TO_INSTALL, and other states are left unchanged. Example
     * with arch win64: types common then win64 give COMMON_ONLY then READY_TO_INSTALL, while win64
     * twice stays ARCH_ONLY. From NOTHING a type containing both is taken as common.
     */
    private static void configureState(
            InstallableProductImpl product, final String arch, final String type) {
        if (product.getState() == ProductState.NOTHING) {
            if (ProductContainerImpl.isCommon(type)) {
                product.setState(ProductState.COMMON_ONLY);
            } else if (ProductContainerImpl.isArch(arch, type)) {
                product.setState((ProductState.ARCH_ONLY));
            }
        } else if ((product.getState() == ProductState.ARCH_ONLY && isCommon(type)) ||
                (product.getState() == ProductState.COMMON_ONLY && isArch(arch, type))) {
            product.setState((ProductState.READY_TO_INSTALL));
        }
    }

    /**
     * Substring test that is case-sensitive, unlike the case-insensitive architecture checks
     * elsewhere in this class.
     */
    private static boolean isArch(final String arch, final String type) {
        return type.contains(arch);
    }

    private static boolean isCommon(final String type) {
        return isArch("common", type);
    }

    public synchronized void merge(
            final Product product, final ComponentData[] components, final Product[] requiredProducts,
            final Product[] alternativeDependencies, final String[] supportedPlatforms,
            final String[] installerTypeUsage, final String releaseFamily, final String releaseDescription,
            final String licenseAgreementType, final String productType) {

        // Only updates a product already stored by add; for one rejected by the platform check or
        // never added the call does nothing. Components are appended and the other values go to
        // their setters.
        final InstallableProductImpl existingProduct = productToInstallableProductMap.get(product);
        if (existingProduct != null) {
            existingProduct.addComponents(components);
            existingProduct.setRequiredProds(requiredProducts);
            existingProduct.setAltDependencies(alternativeDependencies);
            existingProduct.setReleaseFamily(releaseFamily);
            existingProduct.setReleaseDescription(releaseDescription);
            existingProduct.setInstallerTypeUsage(installerTypeUsage);
            existingProduct.setLicenseAgreementType(licenseAgreementType);
            existingProduct.setProductType(productType);
        }
    }

    public synchronized Product createProduct(final String productName, final int key,
                                 final String baseCode, final String version,
                                 final boolean isControllingProduct, final String arch, final String release, final String releaseDescription) {
        // baseCode and isControllingProduct are not part of the key, so a later call differing
        // only in them gets the first instance and its values; plus signs are stripped from the
        // description in the key only, so descriptions differing just by '+' share an instance
        // that keeps the first spelling.
        String productKey = productName + ' ' + key + ' ' + version + ' ' + arch + ' ' + release + ' ' + releaseDescription.replaceAll("\\+", "");
        Product product = productFlyweightMap.get(productKey);
        if (product == null) {
            product = new ProductImpl(productName, key, baseCode, version, isControllingProduct, arch, release, releaseDescription);
            productFlyweightMap.put(productKey, product);
        }
        return product;
    }

    public synchronized InstallableProduct getInstallableProduct(final Product product) {
        return productToInstallableProductMap.get(product);
    }

    public synchronized InstallableProduct getInstallableProductByNameVersionReleaseAndReleaseDescription(final String nameVersionReleaseAndReleaseDescription) {
        // Returns the first match in HashMap order, of any state; the compared string omits
        // architecture, so for a product stored under several architectures which entry comes back
        // is not fixed. Null when nothing matches.
        for (final Product product : productToInstallableProductMap.keySet()) {
            if (product.getNameVersionReleaseAndReleaseDescription().equalsIgnoreCase(nameVersionReleaseAndReleaseDescription)) {
                return productToInstallableProductMap.get(product);
            }
        }
        return null;
    }

    public synchronized InstallableProduct getInstallableProductByBaseCode(final String baseCode) {
        for (final Product product : productToInstallableProductMap.keySet()) {
            if (product.getProductBaseCode().equalsIgnoreCase(baseCode)) {
                return productToInstallableProductMap.get(product);
            }
        }
        return null;
    }

    /**
     * Narrows the scan to one architecture; ProductDownloaderImpl uses it to find each product's
     * entry per requested arch.
     */
    public synchronized InstallableProduct getInstallableProduct(final String nameVersionReleaseAndReleaseDescription, final String arch) {
        for (final Product product : productToInstallableProductMap.keySet()) {
            if (product.getNameVersionReleaseAndReleaseDescription().equalsIgnoreCase(nameVersionReleaseAndReleaseDescription) &&
                    product.getArchitecture().equalsIgnoreCase(arch)) {
                return productToInstallableProductMap.get(product);
            }
        }
        return null;
    }
}
