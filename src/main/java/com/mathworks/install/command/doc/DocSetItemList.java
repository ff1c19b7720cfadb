/*
 * Contract for a doc set's item collection: populate it for a destination first, then query
 * emptiness, locale suffixes and items of the requested types.
 */
package com.mathworks.install.command.doc;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface DocSetItemList {
    void populate(DocDestination docDestination) throws IOException;

    Collection<LocaleSuffix> getLocaleSuffixes();

    boolean isEmpty();

    List<InstalledDocSetItem> getInstalledDocSetItems(Set<DocSetItemType> productTypes);
}
