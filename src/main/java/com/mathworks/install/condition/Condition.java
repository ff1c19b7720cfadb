/*
 * Tests a rule against the installation root and the controlling and feature products.
 */
package com.mathworks.install.condition;

import com.mathworks.install.Product;

import java.util.Collection;

public interface Condition {
    boolean isSatisfied(String instRoot, Collection<? extends Product> controllingAndFeatureSectionProducts);
}
