/*
 * Paths relative to the destination root. The constants name generated outputs such as the shared
 * search index directory, the landing page and the JSON lists. localize returns a new path whose
 * last part is renamed by LocaleSuffix. Directory paths use the directory naming rule and other
 * paths use the file rule.
 */
package com.mathworks.install.command.doc.io;

import com.mathworks.install.command.doc.LocaleSuffix;

import java.util.List;

public class DestinationPath extends DocInstallerPath {
    public static final DestinationPath DOC_SET_XML = new DestinationPath(PathType.FILE,
            new String[]{"docset.xml"});
    public static final DestinationPath SHARED_SEARCH_INDEX = new DestinationPath(PathType.DIRECTORY,
            new String[]{"helpsearch-v2"});
    public static final DestinationPath LANDING_PAGE = new DestinationPath(PathType.FILE,
            new String[]{"documentation-center.html"});
    public static final DestinationPath FILE_NOT_FOUND = new DestinationPath(PathType.FILE,
            new String[]{"index-not-found.html"});
    public static final DestinationPath DOC_JSON = new DestinationPath(PathType.FILE,
            new String[]{"all_product_doc.json"});
    public static final DestinationPath EXAMPLES_JSON = new DestinationPath(PathType.FILE,
            new String[]{"all_product_examples.json"});

    private DestinationPath(PathType type, String... path) {
        super(Location.DESTINATION, type, path);
    }

    private DestinationPath(PathType type, List<String> path) {
        super(Location.DESTINATION, type, path);
    }

    /**
     * The path type is carried over, so localizing SHARED_SEARCH_INDEX still gives a directory
     * path. Only its last part, helpsearch-v2, is passed to the directory naming rule.
     */
    public DestinationPath localize(LocaleSuffix localeSuffix) {
        List localizedPath = this.getLocalizedPath(localeSuffix);
        return new DestinationPath(this.getPathType(), localizedPath);
    }
}
