/*
 * Decorates a ValidatedFik. It collects the bit numbers of the entitled products from the download
 * service into a set. It then filters canInstall and the product list by that set, and passes
 * every other query to the wrapped FIK unchanged.
 */
package com.mathworks.install_core_common.util;

import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.webservices.dws.client.rest.model.EntitledProduct;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A validated FIK restricted to the products the download service (DWS) entitles.
 */
public class DWSEnabledValidatedFik implements ValidatedFik {

    private final ValidatedFik validatedFik;
    /**
     * Filled once in the constructor, and duplicates collapse; an empty array makes canInstall
     * always false and getProducts empty.
     */
    private final Set<Integer> entitledProductNumbers = new HashSet<>();

    public DWSEnabledValidatedFik(ValidatedFik validatedFik, EntitledProduct[] entitledProducts) {
        this.validatedFik = validatedFik;
        for (EntitledProduct entitledProduct : entitledProducts) {
            entitledProductNumbers.add(entitledProduct.getBitNumber());
        }
    }

    @Override
    public String get() {
        return validatedFik.get();
    }

    @Override
    public boolean canActivate() {
        return validatedFik.canActivate();
    }

    @Override
    public boolean canInstall(Product product, long componentSize) {
        // Compares the product number with the entitled bit numbers, and both checks must pass;
        // the set check runs first, so the wrapped FIK is asked only about entitled products.
        return entitledProductNumbers.contains(product.getProductNumber()) && validatedFik.canInstall(product, componentSize);
    }

    @Override
    public boolean requiresLicenseFile() {
        return validatedFik.requiresLicenseFile();
    }

    @Override
    public boolean isJITEnabledFik() {
        return validatedFik.isJITEnabledFik();
    }

    @Override
    public boolean isTEUEnabledFik() {
        return validatedFik.isTEUEnabledFik();
    }

    @Override
    public boolean isOllEnabledFik() {
        return validatedFik.isOllEnabledFik();
    }

    @Override
    public Integer[] getProducts() {
        List<Integer> products = new ArrayList<>();
        // Keeps the wrapped FIK's order: for example, wrapped products 3, 7, 9 with entitled 7 and
        // 9 give 7, 9.
        for (Integer product : validatedFik.getProducts()) {
            if (entitledProductNumbers.contains(product)) {
                products.add(product);
            }
        }
        return products.toArray(new Integer[0]);
    }
}
