/*
 * Records one installed doc content folder, built from its content path and its doc center
 * properties. Every field is fixed at construction except the product family list, which
 * setProductFamilies appends to afterwards. Values missing from the properties fall back to ones
 * derived from the path. The help location joins the relative path parts with "/", and the short
 * name is the last part. An item with a present, non-empty base product short name is an add-on;
 * otherwise it is a product.
 */
package com.mathworks.install.command.doc;

import com.mathworks.install.command.doc.io.ContentPath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class InstalledDocSetItem {

    static final String SHORTNAME_PROP = "shortname";
    private static final String DISPLAYNAME_PROP = "displayname";
    private static final String STATUS_PROP = "status";
    private static final String BASEPRODUCT_SHORTNAME_PROP = "baseshortname";
    private static final String TOOLBOX_DIR_PROP = "toolboxdir";

    private final String shortName;
    private final String displayName;
    private final String helpLoc;
    private final String status;
    private final String baseProductShortName;
    private final List<String> altShortNames = new ArrayList<>();
    private final DocSetItemType type;
    private final List<ProductFamily> productFamilies = new ArrayList<>();
    private final boolean hasDocLandingPage;
    private final boolean hasExamplesLandingPage;

    private InstalledDocSetItem(ContentPath contentPath, Properties dcProperties, boolean hasDocLandingPage,
            boolean hasExamplesLandingPage) {
        helpLoc = toHelpLocation(contentPath);
        // A present shortname key wins even if its value is empty. Otherwise the last path part is
        // used, so [toolbox, signal] gives "signal" and an empty path gives "".
        shortName = getValue(dcProperties, SHORTNAME_PROP, resolveShortName(contentPath));
        // Must run after the short name is resolved, because the display name falls back to it.
        displayName = getValue(dcProperties, DISPLAYNAME_PROP, shortName);

        baseProductShortName = getValue(dcProperties, BASEPRODUCT_SHORTNAME_PROP, null);
        // Both an absent key (null) and an empty value give PRODUCT.
        type = (baseProductShortName != null && !baseProductShortName.isEmpty()) ?
                DocSetItemType.ADDON : DocSetItemType.PRODUCT;
        altShortNames.addAll(getAlternateShortNames(dcProperties));
        status = getValue(dcProperties, STATUS_PROP, "");

        this.hasDocLandingPage = hasDocLandingPage;
        this.hasExamplesLandingPage = hasExamplesLandingPage;
    }

    private static String getValue(Properties properties, String key, String defaultValue) {
        // Presence is tested with containsKey, not by checking for null, so a key mapped to an
        // empty string returns "" instead of the default.
        if (properties.containsKey(key)) {
            return properties.getProperty(key);
        }
        return defaultValue;
    }

    private static String resolveShortName(ContentPath contentPath) {
        List<String> relativePath = contentPath.getRelativePath();
        return relativePath.isEmpty() ? "" : relativePath.get(relativePath.size() - 1);
    }

    public static InstalledDocSetItem buildDocSetItem(ContentPath contentPath,
                                                      Properties dcProperties, boolean hasDocLandingPage,
                                                      boolean hasExamplesLandingPage) {
        return new InstalledDocSetItem(contentPath, dcProperties, hasDocLandingPage, hasExamplesLandingPage);
    }

    private static String toHelpLocation(ContentPath contentPath) {
        // An empty relative path maps to ".". For [toolbox, signal], the loop builds
        // "/toolbox/signal", and substring(1) drops the leading slash to give "toolbox/signal".
        if (contentPath.getRelativePath().isEmpty()) {
            return ".";
        }
        StringBuilder helpLoc = new StringBuilder();
        for (String part : contentPath.getRelativePath()) {
            helpLoc.append('/')
                    .append(part);
        }
        return helpLoc.toString().substring(1);
    }

    private static Collection<String> getAlternateShortNames(Properties dcProperties) {
        // The toolboxdir property yields at most one alternate short name.
        if (dcProperties.containsKey(TOOLBOX_DIR_PROP)) {
            return Collections.singletonList(dcProperties.getProperty(TOOLBOX_DIR_PROP));
        }
        return Collections.emptyList();
    }

    /**
     * Adds to the existing list rather than replacing it, so a second call keeps earlier families,
     * including any duplicates.
     */
    public void setProductFamilies(Collection<ProductFamily> families) {
        productFamilies.addAll(families);
    }

    public Collection<ProductFamily> getProductFamilies() {
        // Returns a read-only view; callers must use setProductFamilies to change the list.
        return Collections.unmodifiableList(productFamilies);
    }

    public String getShortName() {
        return shortName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getHelpLoc() {
        return helpLoc;
    }

    public String getBaseProductShortName() {
        return baseProductShortName;
    }

    public Collection<String> getAltShortNames() {
        return Collections.unmodifiableList(altShortNames);
    }

    public DocSetItemType getType() {
        return type;
    }

    String getStatus() {
        return status;
    }

    boolean hasDocLandingPage() {
        return hasDocLandingPage;
    }

    boolean hasExamplesLandingPage() {
        return hasExamplesLandingPage;
    }
}
