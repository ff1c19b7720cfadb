package com.mathworks.install_core_common.util;

import com.mathworks.install.Product;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the required products that neither the selection nor the installation folder satisfies.
 */
public class DependencyCheckerImpl {

    /**
     * @return the missing dependencies that are controlling products
     */
    public Product[] checkMissingControllingProducts(Product[] dependencies, Product[] satisfiers) {
        return getMissingProducts(dependencies, satisfiers, true);
    }

    /**
     * @return the missing dependencies that are not controlling products
     */
    public Product[] checkMissingRequiredProducts(Product[] dependencies, Product[] satisfiers) {
        return getMissingProducts(dependencies, satisfiers, false);
    }

    private static Product[] getMissingProducts(Product[] dependencies, Product[] satisfiers, boolean controlling) {
        Set<String> satisfied = new HashSet<>();
        for (Product satisfier : satisfiers) {
            satisfied.add(satisfier.getName());
        }
        List<Product> missing = new ArrayList<>();
        for (Product dependency : dependencies) {
            if (dependency.isControlling() == controlling && !satisfied.contains(dependency.getName())) {
                missing.add(dependency);
            }
        }
        return missing.toArray(new Product[0]);
    }
}
