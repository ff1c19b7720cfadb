/*
 * Collects installed doc set items by walking the content tree. Populate resets the per-type
 * lists, the file system calls foundDocSetPath for each doc set folder, and then each list is
 * sorted. Each found item is built from its properties and landing page checks, kept only if the
 * filter accepts it, and given product families from the mapping. It is then filed under its type,
 * and its search-index locale suffixes are merged into a shared set. That set starts with the
 * default suffix and is not cleared by populate, so suffixes from earlier runs remain.
 */
package com.mathworks.install.command.doc;

import com.mathworks.install.command.doc.io.ContentPath;
import com.mathworks.install.command.doc.io.DocFileSystem;
import com.mathworks.install.command.doc.io.DocSetItemDirectoryObserver;
import com.mathworks.install.command.doc.io.DocSetItemSearchIndexPath;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class InstallerDocSetItemList implements DocSetItemList, DocSetItemDirectoryObserver {

    private final DocFileSystem docFileSystem;
    /**
     * Holds a list for every type only after prepareItemMap has run. isEmpty and
     * getInstalledDocSetItems read these lists directly, so populate must come first.
     */
    private final Map<DocSetItemType, List<InstalledDocSetItem>> docSetItemMap = new EnumMap<>(DocSetItemType.class);
    /**
     * The LinkedHashSet keeps suffixes in first-seen order and drops repeats using LocaleSuffix
     * equality.
     */
    private final Collection<LocaleSuffix> localeSuffixes = new LinkedHashSet<>();
    private final ProductFamilyProperties productFamilyProperties;
    private final DocSetItemFilter filter;

    public InstallerDocSetItemList(DocFileSystem docFileSystem, ProductFamilyProperties productFamilyProperties,
            DocSetItemFilter filter) {
        this.docFileSystem = docFileSystem;
        this.productFamilyProperties = productFamilyProperties;
        this.filter = filter;
        localeSuffixes.add(LocaleSuffix.getDefault());
    }

    @Override
    public final synchronized void populate(DocDestination destination) throws IOException {
        // Clearing before the walk keeps a second populate from duplicating items. Sorting after
        // the walk orders every list once, after all items are added.
        prepareItemMap();
        docFileSystem.walkContentTree(this, destination);
        sortDocSetItems();
    }

    public void prepareItemMap() {
        docSetItemMap.clear();
        for (DocSetItemType type : DocSetItemType.values()) {
            docSetItemMap.put(type, new LinkedList<InstalledDocSetItem>());
        }
    }

    public void sortDocSetItems() {
        for (List<InstalledDocSetItem> docSetItems : docSetItemMap.values()) {
            Collections.sort(docSetItems, new DocSetItemComparator());
        }
    }

    @Override
    public synchronized Collection<LocaleSuffix> getLocaleSuffixes() {
        return Collections.unmodifiableCollection(localeSuffixes);
    }

    @Override
    public synchronized boolean isEmpty() {
        // Only the PRODUCT and ADDON lists are checked.
        return docSetItemMap.get(DocSetItemType.PRODUCT).isEmpty() && docSetItemMap.get(DocSetItemType.ADDON).isEmpty();
    }

    @Override
    public synchronized List<InstalledDocSetItem> getInstalledDocSetItems(Set<DocSetItemType> docSetItemType) {
        List<InstalledDocSetItem> docSetItems = new LinkedList<>();
        // The result follows the iteration order of the given set, and each type's items keep
        // their sorted order.
        for (DocSetItemType type : docSetItemType) {
            docSetItems.addAll(docSetItemMap.get(type));
        }
        return Collections.unmodifiableList(docSetItems);
    }

    @Override
    public void foundDocSetPath(ContentPath path) throws IOException {
        Properties dcProperties = docFileSystem.readProperties(path.getDocCenterPropertiesPath());
        InstalledDocSetItem item = InstalledDocSetItem.buildDocSetItem(path, dcProperties,
                docFileSystem.isFile(path.getDocLandingPagePath()),
                docFileSystem.isFile(path.getExamplesLandingPagePath()));
        if (filter.includeDocSetItem(item.getType(), dcProperties)) {
            DocSetItemSearchIndexPath searchIndexPath = new DocSetItemSearchIndexPath(item);
            Collection<LocaleSuffix> localeSuffixes = docFileSystem.findDirectoryLocaleSuffixes(searchIndexPath);

            // A freshly built item has no families, so the lookup by short name applies here. A
            // short name missing from the mapping gives an empty list.
            if (item.getProductFamilies().isEmpty()) {
                item.setProductFamilies(productFamilyProperties.getProductFamilies(item.getShortName()));
            }
            addDocSetItem(item, localeSuffixes);
        }
    }

    public void addDocSetItem(InstalledDocSetItem item, Collection<LocaleSuffix> localeSuffixes) {
        // Suffixes are merged into the shared set, so the result covers every accepted item.
        this.localeSuffixes.addAll(localeSuffixes);
        docSetItemMap.get(item.getType()).add(item);
    }
}
