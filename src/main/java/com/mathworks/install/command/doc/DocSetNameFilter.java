/*
 * Accepts an item when the configured doc set name appears in the item's comma-separated
 * index_name property. Items that name no set count only for the default sets "doccenter" and
 * "doc".
 */
package com.mathworks.install.command.doc;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class DocSetNameFilter implements DocSetItemFilter {

    private static final String INDEX_NAME_KEY = "index_name";
    private static final Set<String> DEFAULT_INDEX_NAMES = new HashSet<String>(Arrays.asList("doccenter", "doc"));
    private final String fDocSetName;

    public DocSetNameFilter(final String docSetName) {
        fDocSetName = docSetName;
    }

    @Override
    public boolean includeDocSetItem(final DocSetItemType type, final Properties resourceBundle) {
        Collection<String> indexNames = getDocSetNamesFromProperties(resourceBundle);
        // For example, a missing index_name, or one holding only " , ", falls back to the
        // defaults: a "polyspace" set rejects such items while "doccenter" accepts them.
        if (indexNames.isEmpty()) {
            return DEFAULT_INDEX_NAMES.contains(fDocSetName);
        }
        return indexNames.contains(fDocSetName);
    }

    private static Collection<String> getDocSetNamesFromProperties(final Properties properties) {
        if (!properties.containsKey(INDEX_NAME_KEY)) {
            return Collections.emptySet();
        }
        final Set<String> indexNames = new HashSet<>();
        // For example, "doc, polyspace" gives {doc, polyspace}. Blank pieces are dropped, and
        // matching against the set name is case-sensitive.
        String[] result = properties.getProperty(INDEX_NAME_KEY).split(",");
        for (String x : result) {
            String trimmed = x.trim();
            if(!trimmed.isEmpty()) {
                indexNames.add(trimmed);
            }
        }
        return indexNames;
    }
}
