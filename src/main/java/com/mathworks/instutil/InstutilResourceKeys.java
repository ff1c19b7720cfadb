/*
 * Maps each constant to a key of the RES_instutil resource bundle. getBundleString returns the raw
 * text for a key, and getString passes that text through MessageFormat to fill the {n}
 * placeholders from its arguments.
 */
package com.mathworks.instutil;

import java.text.MessageFormat;

public enum InstutilResourceKeys {

    RELEASE("release"),

    RELEASE_DESCRIPTION("release.description"),

    INSTALLER_BUILD_VERSION("installer.build.version"),

    INSTALLER_RELEASE_DESCRIPTION("installer.release.description"),

    ERROR_LICENSEFILE_TITLE("error.licensefile.title"),

    ERROR_LICENSEFILE_FOLDER("error.licensefile.folder"),

    MARKERFILE_PATH("markerfile.path"),

    MARKERFILE_NAME("markerfile.name"),

    PLATFORM_DISPLAY_NAME_WIN64("platform.displayname.win64"),

    PLATFORM_DISPLAY_NAME_GLNXA64("platform.displayname.glnxa64"),

    PLATFORM_DISPLAY_NAME_MACI64("platform.displayname.maci64");

    private final String resourceKey;

    InstutilResourceKeys(String key) {
        resourceKey = key;
    }

    public String getString(Object... args) {
        // MessageFormat treats a single quote as an escape, so a literal apostrophe in bundle text
        // must be doubled; a placeholder with no matching argument stays as "{0}".
        return MessageFormat.format(getBundleString(), args);
    }

    /**
     * @return the bundle text as it is, without formatting
     */
    public String getBundleString() {
        // A new ResourceLocale is built on every call; a key that is missing from the bundle
        // throws MissingResourceException.
        return ResourceLocaleFactory.createResourceLocale(new PlatformImpl()).getBundle("com.mathworks.instutil.resources.RES_instutil").getString(resourceKey);
    }
}
