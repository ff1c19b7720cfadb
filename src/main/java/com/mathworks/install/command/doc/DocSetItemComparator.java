/*
 * Orders doc set items with MATLAB first and Simulink second. All other items follow, sorted by
 * display name with case ignored.
 */
package com.mathworks.install.command.doc;

import java.util.Comparator;

public class DocSetItemComparator implements Comparator<InstalledDocSetItem> {
    /**
     * Declaration order sets the rank, because compare relies on the enum's ordinal compareTo.
     */
    private enum ProductPosition {
        MATLAB,
        SIMULINK,
        ALPHABETICAL
    }

    public int compare(InstalledDocSetItem o1, InstalledDocSetItem o2) {
        ProductPosition position1 = getProductPosition(o1);
        ProductPosition position2 = getProductPosition(o2);
        // For example, "Simulink" against "Aerospace" compares SIMULINK with ALPHABETICAL, so
        // Simulink sorts first. Two items both named "matlab" in any case compare as equal.
        if (position1 == ProductPosition.ALPHABETICAL && position2 == ProductPosition.ALPHABETICAL) {
            return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
        } else {
            return position1.compareTo(position2);
        }
    }

    private static ProductPosition getProductPosition(final InstalledDocSetItem item) {
        final String displayName = item.getDisplayName();
        if (displayName.equalsIgnoreCase("MATLAB")) {
            return ProductPosition.MATLAB;
        } else if (displayName.equalsIgnoreCase("Simulink")) {
            return ProductPosition.SIMULINK;
        } else {
            return ProductPosition.ALPHABETICAL;
        }
    }
}
