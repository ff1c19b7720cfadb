/*
 * Enumerates the install task's message keys and formats their localized text. The resource bundle
 * is loaded once, for the platform's locale, when the enum class initializes. getString looks up
 * the constant's key in that bundle and substitutes the parameters with MessageFormat. The class
 * also exposes release and architecture strings that are read at class initialization.
 */
package com.mathworks.install_task.resources;

import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.ResourceLocaleFactory;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public enum InstallTaskResourceKeys implements InstallTaskResourceKey {
    LABEL_INSTALL("label.install"),
    LABEL_UNINSTALL("label.uninstall"),
    STATUS_DOWNLOADING("status.download"),
    STATUS_DOWNLOADING_FINISHED("status.download.finished"),
    STATUS_PREPARING("status.preparing"),
    LABEL_POST_INSTALL("install.postinstall.label"),
    /**
     * Reuses STATUS_PREPARING's key, so both constants show the same text. This works because
     * STATUS_PREPARING is declared earlier and is already constructed when this constant is built.
     */
    LABEL_PRE_INSTALL(InstallTaskResourceKeys.STATUS_PREPARING.getKey()),
    STATUS_DOWNLOADING_INSTALLER("status.downloading.installer"),
    STATUS_PREPARING_INSTALLER("status.preparing.installer"),
    LABEL_MCR_INSTALL("label.mcr.install"),
    LABEL_MCR_UNINSTALL("label.mcr.uninstall");

    private static final Platform platform = new PlatformImpl();

    private static final String RES_BUNDLE = "com.mathworks.install_task.resources.RES_Install_Task";
    /**
     * Loaded once for all constants, using the locale chosen for the current platform.
     */
    private static final ResourceBundle installTaskBundle =
        ResourceLocaleFactory.createResourceLocale(platform).getBundle(RES_BUNDLE);

    public static final String releaseStr = InstutilResourceKeys.RELEASE.getString();
    public static final String RELEASE_DESCRIPTION = InstutilResourceKeys.RELEASE_DESCRIPTION.getString();
    public static final String archStr = platform.getArchString();

    private String key;
    private String resourceString;

    InstallTaskResourceKeys(String key) {
        this.key = key;
    }

    InstallTaskResourceKeys(InstutilResourceKeys key) {
        this.resourceString = key.getString();
    }

    @Override
    public String getString(Object... parameters) {
        // Placeholders such as {0} take the parameters in order, and a single quote must be
        // doubled to appear in the text. A key that is absent from the bundle throws
        // MissingResourceException.
        return MessageFormat.format(installTaskBundle.getString(key), parameters);
    }

    @Override
    public String getKey() {
        return key;
    }
}
