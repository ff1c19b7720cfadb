/*
 * Holds a validated FIK string, its demo, network and online-licensing flags, and the set of
 * product numbers it covers. From these it answers which products may be installed, whether the
 * FIK can be activated, and whether a license file is needed.
 */
package com.mathworks.install_impl;

import com.mathworks.install.Product;

import java.util.Collection;
import java.util.HashSet;

final class ValidatedFikImpl extends AbstractValidatedFik {

    private final String fik;
    private final boolean isDemo;
    private final boolean isNetwork;
    private final boolean isOll;
    /**
     * The HashSet drops duplicate product numbers, and getProducts returns them in no fixed order.
     */
    private final Collection<Integer> productNumberCollection = new HashSet<Integer>();

    public ValidatedFikImpl(final String fik, final boolean demo, final boolean network, final boolean oll, final int[] productNumbers) {
        this.fik = fik;
        isDemo = demo;
        isNetwork = network;
        isOll = oll;
        getProductNumbersOnFik(productNumbers);
    }

    public String get() {
        return fik;
    }

    /**
     * Keeps positive product numbers, and for a network FIK keeps every number, including zero and
     * negatives. For example, [12, 0, -3, 12] gives {12} normally and {12, 0, -3} for a network
     * FIK. It relies on isNetwork already being set, which the constructor does first.
     */
    private void getProductNumbersOnFik(final int[] productNumbers) {
        for (int productNumber : productNumbers) {
            if (productNumber > 0 || isNetwork) {
                productNumberCollection.add(productNumber);
            }
        }
    }

    @Override
    public Integer[] getProducts() {
        return productNumberCollection.toArray(new Integer[productNumberCollection.size()]);
    }

    public boolean canActivate() {
        return !isNetwork && !containsMDCS();
    }

    @Override
    public boolean canInstall(final Product product, final long transferSize) {
        return productNumberCollection.contains(Integer.valueOf(product.getProductNumber()));
    }

    public boolean requiresLicenseFile() {
        return isNetwork;
    }

    /**
     * Product number 94 is MDCS; a FIK containing it cannot be activated.
     */
    private boolean containsMDCS() {
        return productNumberCollection.contains(94);
    }

    @Override
    public boolean isJITEnabledFik() {
        return false;
    }

    @Override
    public boolean isTEUEnabledFik() {
        return false;
    }

    @Override
    public boolean isOllEnabledFik() {
        return isOll;
    }
}
