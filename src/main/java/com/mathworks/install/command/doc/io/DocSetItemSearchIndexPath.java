/*
 * Content directory path of one doc set item's search index. It is the item's help location split
 * into parts, followed by helpsearch. localize keeps this type so the result can be compared with
 * the plain path and passed to openSearchIndex.
 */
package com.mathworks.install.command.doc.io;

import com.mathworks.install.command.doc.InstalledDocSetItem;
import com.mathworks.install.command.doc.LocaleSuffix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocSetItemSearchIndexPath extends DocInstallerPath {
    private static final String INDEX_DIRECTORY_NAME = "helpsearch";

    public DocSetItemSearchIndexPath(InstalledDocSetItem docSetItem) {
        super(Location.CONTENT, PathType.DIRECTORY, getPath(docSetItem));
    }

    private static List<String> getPath(InstalledDocSetItem docSetItem) {
        // Splits on either slash or backslash. Example: "help/foo" and "help\foo" both give [help,
        // foo, helpsearch]. Empty parts from leading or doubled separators are dropped by the
        // parent constructor.
        String[] relativePath = docSetItem.getHelpLoc().split("[\\\\/]");
        List pathList = new ArrayList(Arrays.asList(relativePath));
        pathList.add("helpsearch");
        return pathList;
    }

    private DocSetItemSearchIndexPath(List<String> relativePath) {
        super(Location.CONTENT, PathType.DIRECTORY, relativePath);
    }

    public DocSetItemSearchIndexPath localize(LocaleSuffix localeSuffix) {
        List localizedPath = this.getLocalizedPath(localeSuffix);
        return new DocSetItemSearchIndexPath(localizedPath);
    }
}
