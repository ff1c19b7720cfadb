/*
 * Presents one doc set, rooted at the content doc root, as a DocSetItemList. populate must run
 * before any item is returned; until then isEmpty is true and the locale list holds only the
 * default suffix. populate reads doccenter.properties, supplies a shortname from the constructor's
 * doc set name when the file lacks one, checks for both landing pages, builds the single item and
 * adds the locale suffixes found for its search index directory.
 */
package com.mathworks.install.command.doc;

import com.mathworks.install.command.doc.io.ContentPath;
import com.mathworks.install.command.doc.io.DocFileSystem;
import com.mathworks.install.command.doc.io.DocSetItemSearchIndexPath;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class StandaloneProductList implements DocSetItemList {
    private final DocFileSystem fDocFileSystem;
    /**
     * The LinkedHashSet keeps the default suffix first and drops a repeat if the file system also
     * reports it.
     */
    private final Collection<LocaleSuffix> fLocaleSuffixes = new LinkedHashSet();
    private final String fDocSetName;
    private InstalledDocSetItem fDocSetItem;

    public StandaloneProductList(DocFileSystem installer, String docSetName) {
        this.fDocFileSystem = installer;
        this.fDocSetName = docSetName;
        this.fLocaleSuffixes.add(LocaleSuffix.getDefault());
    }

    public void populate(DocDestination destination) throws IOException {
        ContentPath docCenterPropertiesPath = ContentPath.DOC_ROOT.getDocCenterPropertiesPath();
        Properties properties = this.fDocFileSystem.readProperties(docCenterPropertiesPath);
        // A shortname already in the properties file is kept; the constructor's name is only a
        // fallback.
        if(!properties.stringPropertyNames().contains("shortname")) {
            properties.setProperty("shortname", this.fDocSetName);
        }

        boolean hasLandingPage = this.fDocFileSystem.isFile(ContentPath.DOC_ROOT.getDocLandingPagePath());
        boolean hasExamplesLandingPage = this.fDocFileSystem.isFile(ContentPath.DOC_ROOT.getExamplesLandingPagePath());
        this.fDocSetItem = InstalledDocSetItem.buildDocSetItem(ContentPath.DOC_ROOT, properties, hasLandingPage, hasExamplesLandingPage);
        this.fLocaleSuffixes.addAll(this.fDocFileSystem.findDirectoryLocaleSuffixes(new DocSetItemSearchIndexPath(this.fDocSetItem)));
    }

    public Collection<LocaleSuffix> getLocaleSuffixes() {
        return Collections.unmodifiableCollection(this.fLocaleSuffixes);
    }

    public boolean isEmpty() {
        return this.fDocSetItem == null;
    }

    public List<InstalledDocSetItem> getInstalledDocSetItems(Set<DocSetItemType> types) {
        // Only a request that includes PRODUCT receives the item; any other type set, or a list
        // not yet populated, gets an empty list.
        return types.contains(DocSetItemType.PRODUCT) && this.fDocSetItem != null?Collections.singletonList(this.fDocSetItem):Collections.emptyList();
    }
}
