/*
 * Holds the products known to the installer and returns them as InstallableProduct lookups.
 * Products come in through add or merge, each taking prerequisite components, version, release,
 * platforms and base code. createProduct builds a Product from plain values to feed those calls.
 * Lookups go by product, by name and platform, by base code, by combined name, version and release
 * text, or by one or several platforms. Cached products and cached components are cleared by
 * separate methods.
 */
package com.mathworks.install;

public interface ProductContainer {
    public void clearCachedProducts();

    public void add(Product product,
                    ComponentData[] prereqComponents,
                    String version,
                    String release,
                    String[] platforms,
                    boolean controlling,
                    String baseCode);

    public void merge(Product coreProduct,
                      ComponentData[] coreProductDependsOn,
                      Product[] arrayOfAvailableProducts,
                      Product[] arrayOfCoreProducts,
                      String[] platforms,
                      String[] platformsAndLevels,
                      String baseCode,
                      String version,
                      String release,
                      String matlabRelease);

    public Product createProduct(String name,
                                 int    productNumber,
                                 String version,
                                 String baseCode,
                                 boolean isControlling,
                                 String release,
                                 String matlabRelease,
                                 String matlabReleaseDescription);

    public void                  clearCachedComponents();

    public InstallableProduct[]  getInstallableProducts();
    public InstallableProduct[]  getInstallableProducts(String platform);
    public InstallableProduct    getInstallableProduct(Product requestedProduct);
    public InstallableProduct    getInstallableProductByNameVersionReleaseAndReleaseDescription(String nameVersionAndMatlabRelease);
    public InstallableProduct    getInstallableProductByBaseCode(String baseCode);
    public InstallableProduct    getInstallableProduct(String name, String platform);
    public InstallableProduct[]  getInstallableProductsForMultiplePlatforms(String[] platforms);
}
