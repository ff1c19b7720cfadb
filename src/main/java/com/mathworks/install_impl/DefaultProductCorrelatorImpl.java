/*
 * Decides whether a product belongs to the running release, and whether two products share a
 * family and release description. In both cases every '+' character in the description is ignored.
 */
package com.mathworks.install_impl;

import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Product;
import com.mathworks.install.ProductCorrelator;
import com.mathworks.instutil.InstutilResourceKeys;

public class DefaultProductCorrelatorImpl implements ProductCorrelator {
    public DefaultProductCorrelatorImpl() {
    }

    public boolean shouldAddProduct(Product product) {
        // Family and description are both compared to resource values without regard to case, so a
        // description of abc+ matches abc.
        return product.getReleaseFamily().equalsIgnoreCase(InstutilResourceKeys.RELEASE.getString()) && ignoreWebReleaseMarker(product.getReleaseDescription()).equalsIgnoreCase(InstutilResourceKeys.RELEASE_DESCRIPTION.getString());
    }

    private static String ignoreWebReleaseMarker(String releaseDescription) {
        // replaceAll takes a regular expression, so the plus sign has to be escaped; every
        // occurrence is removed.
        return releaseDescription.replaceAll("\\+", "");
    }

    public boolean isSameFamilyAndType(InstallableProduct product1, InstallableProduct product2) {
        // Unlike shouldAddProduct, both comparisons here are case-sensitive.
        return product1.getReleaseFamily().equals(product2.getReleaseFamily()) && ignoreWebReleaseMarker(product1.getReleaseDescription()).equals(ignoreWebReleaseMarker(product2.getReleaseDescription()));
    }
}
