/*
 * Condition that holds when at least one product in the collection reports itself as controlling.
 * An empty collection gives false, and instRoot is ignored.
 */
package com.mathworks.install_impl.condition;

import com.mathworks.install.Product;
import com.mathworks.install.condition.Condition;

import java.util.Collection;

public class ControllingProductCondition implements Condition {
   @Override
   public boolean isSatisfied(String instRoot, Collection<? extends Product> controllingAndFeatureSectionProducts) {
      for (Product product : controllingAndFeatureSectionProducts) {
         if (product.isControlling()) {
            return true;
         }
      }
      return false;
   }
}
