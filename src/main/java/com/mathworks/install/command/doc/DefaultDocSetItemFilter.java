/*
 * Combines a DocSetNameFilter and a DestinationFilter. An item is included only when both accept
 * it.
 */
package com.mathworks.install.command.doc;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DefaultDocSetItemFilter implements DocSetItemFilter {

    private final List<DocSetItemFilter> fFilters;

    DefaultDocSetItemFilter(final DocSetProperties docSetProperties) {
        fFilters = new ArrayList<DocSetItemFilter>();
        fFilters.add(new DocSetNameFilter(docSetProperties.getDocSetName()));
        fFilters.add(new DestinationFilter(docSetProperties.getDestination()));
    }

    @Override
    public boolean includeDocSetItem(final DocSetItemType type, final Properties context) {
        // Checks the name filter first and stops at the first rejection.
        for (DocSetItemFilter filter : fFilters) {
            if (!filter.includeDocSetItem(type, context)) {
                return false;
            }
        }
        return true;
    }
}
