package com.mathworks.instutil;

import java.util.ResourceBundle;

public final class ResourceLocaleFactory {

    private ResourceLocaleFactory() {
    }

    public static ResourceLocale createResourceLocale(Platform platform) {
        return new ResourceLocale();
    }

    /**
     * Finds the resource bundles of the installer in the default locale.
     */
    public static final class ResourceLocale {

        public ResourceBundle getBundle(String baseName) {
            return ResourceBundle.getBundle(baseName);
        }
    }
}
