/*
 * Accepts an item when the configured destination is among those named by the item's "status"
 * property. Add-on items are always rejected for INSTALL.
 */
package com.mathworks.install.command.doc;

import java.util.EnumSet;
import java.util.Properties;
import java.util.Set;

public class DestinationFilter implements DocSetItemFilter {

    private final DocDestination fDocDestination;

    public DestinationFilter(final DocDestination docDestination) {
        fDocDestination = docDestination;
    }

    @Override
    public boolean includeDocSetItem(final DocSetItemType type, final Properties resourceBundle) {
        if (fDocDestination == DocDestination.INSTALL && type == DocSetItemType.ADDON) {
            return false; // Addon doc is NEVER added to traditional docs.
        }
        return resolveDestinations(resourceBundle).contains(fDocDestination);
    }

    private static Set<DocDestination> resolveDestinations(final Properties resourceBundle) {
        final String status = getStatusProperty(resourceBundle);
        // A missing status, or one that is blank after trimming, means every destination. A status
        // matching neither known value yields an empty set, so the item is rejected.
        if (status.isEmpty()) {
            return EnumSet.allOf(DocDestination.class); // Add locally and at micro-site
        } else if (status.equalsIgnoreCase("web_only")) {
            return EnumSet.of(DocDestination.WEB);      // Add ONLY at micro-site
        } else if (status.equalsIgnoreCase("install_only")) {
            return EnumSet.of(DocDestination.INSTALL);  // Add ONLY locally
        } else {
            return EnumSet.noneOf(DocDestination.class);// Don't add ANYWHERE
        }
    }

    private static String getStatusProperty(final Properties resourceBundle) {
        if (resourceBundle.containsKey("status")) {
            // Trimming lets " web_only " match, and the comparisons above ignore case.
            return resourceBundle.getProperty("status").trim();
        } else {
            return "";
        }
    }
}
