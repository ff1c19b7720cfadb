/*
 * Paths relative to the content root. Constants name fixed files and directories, getDirectory
 * builds directory paths, and the landing page and properties methods derive file paths inside a
 * directory. A derived file copies the directory's parts and appends a name. Because the parent
 * drops the empty part of DOC_ROOT, DOC_ROOT.getDocCenterPropertiesPath() has the single part
 * doccenter.properties.
 */
package com.mathworks.install.command.doc.io;

import java.util.ArrayList;
import java.util.List;

public class ContentPath extends DocInstallerPath {
    /**
     * These two names are public and not final, so reassigning them changes every landing page
     * path derived afterwards.
     */
    public static String DOC_LANDING_PAGE_FILENAME = "index.html";
    public static String EXAMPLES_LANDING_PAGE_FILENAME = "examples.html";
    public static final ContentPath DOC_ROOT;
    public static final ContentPath XSL_TEMPLATE;
    public static final ContentPath STATIC_LANDING_PAGE;
    public static final ContentPath RELEASE_INFO_FILE;
    public static final ContentPath PRODUCT_FAMILY_PROPERTIES;
    public static final ContentPath SUPPORT_PACKAGE_DIR;

    private ContentPath(PathType type, String... path) {
        super(Location.CONTENT, type, path);
    }

    private ContentPath(PathType type, List<String> path) {
        super(Location.CONTENT, type, path);
    }

    public static ContentPath getDirectory(String... path) {
        return new ContentPath(PathType.DIRECTORY, path);
    }

    static ContentPath getDirectory(List<String> path) {
        return new ContentPath(PathType.DIRECTORY, path);
    }

    public Location getLocation() {
        return Location.CONTENT;
    }

    public ContentPath getDocCenterPropertiesPath() {
        return this.getFileInDirectory("doccenter.properties");
    }

    public ContentPath getDocLandingPagePath() {
        return this.getFileInDirectory(DOC_LANDING_PAGE_FILENAME);
    }

    public ContentPath getExamplesLandingPagePath() {
        return this.getFileInDirectory(EXAMPLES_LANDING_PAGE_FILENAME);
    }

    /**
     * Example: getDirectory("a", "b").getDocLandingPagePath() copies [a, b], appends index.html
     * and gives a FILE path [a, b, index.html].
     */
    private ContentPath getFileInDirectory(String name) {
        List parts = new ArrayList(this.getRelativePath());
        parts.add(name);
        return new ContentPath(PathType.FILE, parts);
    }

    static {
        // The empty string is removed by the parent's part filtering, so DOC_ROOT has an empty
        // relative path.
        DOC_ROOT = new ContentPath(PathType.DIRECTORY, new String[]{""});
        XSL_TEMPLATE = new ContentPath(PathType.FILE, new String[]{"templates", "documentation-center.xsl"});
        STATIC_LANDING_PAGE = new ContentPath(PathType.FILE, new String[]{"templates", "documentation-center.html"});
        RELEASE_INFO_FILE = new ContentPath(PathType.FILE, new String[]{"templates", "release_info.txt"});
        PRODUCT_FAMILY_PROPERTIES = new ContentPath(PathType.FILE, new String[]{"productfamily.properties"});
        SUPPORT_PACKAGE_DIR = new ContentPath(PathType.DIRECTORY, new String[]{"supportpkg"});
    }
}
