/*
 * Holds a static helper that groups instruction-set components by product for software managers.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.SoftwareManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class AbstractSoftwareManager implements SoftwareManager
{
    /**
     * Returns a map with an entry for every given product. Only products whose base code appears
     * in componentToProductList collect the instruction-set components from each named required
     * component, and all others map to an empty list. For example, products A (code listed) and B
     * (not listed) with required name x yield {A: instruction-set components of x, B: []}.
     */
    public static Map<InstallableProduct, List<ComponentData>> getInstructionSetComponentsByInstallableProduct(InstallableProduct[] products,  final String [] requiredComponents, final List<String> componentToProductList)
    {
        final Map<InstallableProduct, List<ComponentData>> instructionSets = new HashMap<InstallableProduct, List<ComponentData>>();
        // Copied into a set so each product's membership check is a hash lookup.
        final Set<String> productsToSearch = new HashSet<String>(componentToProductList);

        for (final InstallableProduct product : products) {
            if(productsToSearch.contains(product.getProductData().getProductBaseCode())){
                for (final String requiredComponent : requiredComponents) {
                    final ComponentData[] componentList = product.getRequiredComponents(requiredComponent);
                    for (final ComponentData data : componentList) {
                        if (data.isInstructionSet()) {
                            if (!instructionSets.containsKey(product)) {
                                instructionSets.put(product, new ArrayList<ComponentData>());
                            }
                            // Skips duplicates, since the same component can be returned for more
                            // than one required name; contains compares with equals.
                            if (!instructionSets.get(product).contains(data)) {
                                instructionSets.get(product).add(data);
                            }
                        }
                    }
                }
            }
            // Gives products with no matching component an empty list, so callers can look up any
            // given product.
            if(!instructionSets.containsKey(product)){
                instructionSets.put(product,new ArrayList<ComponentData>());
            }
        }

        return instructionSets;
    }
}
