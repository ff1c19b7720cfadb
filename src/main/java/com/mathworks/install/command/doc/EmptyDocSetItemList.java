/*
 * Item list that holds nothing for any destination. populate does nothing, isEmpty is always true,
 * and both queries return empty immutable lists.
 */
package com.mathworks.install.command.doc;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class EmptyDocSetItemList implements DocSetItemList {

    @Override
    public void populate(DocDestination docDestination) throws IOException {
        // nothing to do
    }

    @Override
    public Collection<LocaleSuffix> getLocaleSuffixes() {
        return Collections.emptyList();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public List<InstalledDocSetItem> getInstalledDocSetItems(Set<DocSetItemType> productTypes) {
        return Collections.emptyList();
    }

}
