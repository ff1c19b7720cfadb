/*
 * Sorts products whose number is in SORTED_PRODUCT_NUMBERS first, in that list's order, and then
 * the rest by name, ignoring case. Products with the same list position or the same name are
 * ordered by compareVersions, which reverses VersionUtils' order.
 */
package com.mathworks.install_impl;

import com.mathworks.install.Product;
import com.mathworks.instutil.VersionUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * This comparator is used for ordering the list of products so that the base products
 * appear at the top of the list.
 * For the rest of the products, this comparator simply sorts them lexicographically.
 * Products that otherwise compare equal are ordered by descending version.
 */
final class ProductComparator implements Comparator<Product> {

    /**
     * A product's place in this list, not its numeric value, sets its precedence: LICENSE_MANAGER,
     * then MDCE, then MATLAB, then SIMULINK.
     */
    private final static List<Integer> SORTED_PRODUCT_NUMBERS = new ArrayList<Integer>();

    private static final int LICENSE_MANAGER = 0;
    private static final int MDCE = 94;
    private static final int MATLAB = 1;
    private static final int SIMULINK = 2;

    static {
        SORTED_PRODUCT_NUMBERS.add(LICENSE_MANAGER);
        SORTED_PRODUCT_NUMBERS.add(MDCE);
        SORTED_PRODUCT_NUMBERS.add(MATLAB);
        SORTED_PRODUCT_NUMBERS.add(SIMULINK);
    }

    @Override
    public int compare(Product product1, Product product2) {

        final String pn1 = product1.getName();

        final String pn2 = product2.getName();

        // indexOf yields -1 for numbers not in the list; the branches below treat -1 as unlisted.
        int productNum1 = SORTED_PRODUCT_NUMBERS.indexOf(product1.getProductNumber());
        int productNum2 = SORTED_PRODUCT_NUMBERS.indexOf(product2.getProductNumber());

        int lessThan = -1;
        int greaterThan = 1;
        int result;
        // Example: MDCE (index 1) against SIMULINK (index 3) gives -1. A listed product against an
        // unlisted one gives -1, and the reverse case falls to the final else and gives 1.
        if (productNum1 > -1 && productNum2 == -1) {
            result = lessThan;
        } else if (productNum1 > -1 && productNum2 > -1) {
            if (productNum1 < productNum2) {
                result = lessThan;
            } else if (productNum1 > productNum2) {
                result = greaterThan;
            } else {
                result = compareVersions(product1, product2);
            }
        } else if (productNum1 == -1 && productNum2 == -1) {
            // Names that differ only in case count as tied and are passed on to compareVersions.
            if (pn1.compareToIgnoreCase(pn2) < 0) {
                result = lessThan;
            } else if (pn1.compareToIgnoreCase(pn2) > 0) {
                result = greaterThan;
            } else {
                result = compareVersions(product1, product2);
            }
        } else {
            result = greaterThan;
        }
        return result;
    }

    /**
     * Maps VersionUtils' result the other way round: exactly -1 becomes 1, exactly 1 becomes -1,
     * and any other value becomes 0, so tied products sort in the reverse of VersionUtils' order.
     */
    static private int compareVersions(Product p1, Product p2) {
        final int equal = 0;
        int lessThan = 1;
        int greaterThan = -1;

        int compareResult = VersionUtils.compareVersionNumbers(p1.getVersion(), p2.getVersion());
        int result;
        if (compareResult == -1) {
            result = lessThan;
        } else if (compareResult == 1) {
            result = greaterThan;
        } else {
            result = equal;
        }
        return result;
    }
}
