package com.mathworks.install_impl;

import com.mathworks.install.InstallableProduct;

import java.util.Comparator;

/**
 * @see com.mathworks.install.Product
 */
final class InstallableProductComparator implements Comparator<InstallableProduct>
{
    public int compare(InstallableProduct p1, InstallableProduct p2)
    {
        // A new ProductComparator is created on each comparison, and the result depends only on
        // each product's data.
        return new ProductComparator().compare(p1.getProductData(), p2.getProductData());
    }
}
