package com.mathworks.install;

/**
 * Callback for use by determining if a newly read Product should be added to
 * the current set of installable products and if a specific Product matches
 * one that has already been read or is already installed.
 *
 */
public interface ProductCorrelator {

    /**
     * Determines if an individual product should be added to the product
     * container of possibly installable products.
     *
     * @param productToCheck
     * @return Whether the product should be added to the set of possibly
     *      installable products.
     */
    boolean shouldAddProduct(Product productToCheck);


    /**
     *
     * Determines if two products are the same product effectively.  For example
     * if the product information (name, version, release) is different for both
     * products, but they are an update for one another products should be
     * counted as the same based on this method.
     *
     * @param existingProduct
     * @param newProduct
     * @return Whether the two products should be considered the same product.
     */
    boolean isSameFamilyAndType(InstallableProduct existingProduct, InstallableProduct newProduct);
}
