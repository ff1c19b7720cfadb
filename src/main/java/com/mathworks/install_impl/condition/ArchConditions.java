/*
 * Condition constants that hold when the instRoot argument equals one of their arch names,
 * ignoring case. The product collection is never consulted.
 */
package com.mathworks.install_impl.condition;

import com.mathworks.install.Product;
import com.mathworks.install.condition.Condition;

import java.util.Collection;

public enum ArchConditions implements Condition {
   WIN32("win32"),
   WIN64("win64"),
   MAC("maci", "maci64");

   private final String[] myArches;

   ArchConditions(String... arches) {
      // clone gives each constant its own copy of the varargs array.
      myArches = arches.clone();
   }

   @Override
   public boolean isSatisfied(String instRoot, Collection<? extends Product> controllingAndFeatureSectionProducts) {
      // For example, MAC is satisfied by "MACI64" or "maci", but not by "win64".
      for (String myArch : myArches) {
         if (myArch.equalsIgnoreCase(instRoot)) {
            return true;
         }
      }
      return false;
   }
}
