/*
 * Maps each constant to a key in the install_core_common resource bundle and formats the text it
 * finds with MessageFormat. Each getString call looks up the bundle for the default locale. It
 * then reads this constant's key and substitutes the arguments into placeholders such as {0}.
 */
package com.mathworks.install_core_common.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Keys of the resources in {@link #DEFAULT_BASE_NAME}.properties.
 */
public enum InstallCoreCommonResourceKeys {

    ALL_PRODUCTS_ALREADY_DOWNLOADED("installcorecommon.all.products.already.downloaded"),
    DIRECTORY_INVALID_DRIVE("installcorecommon.directory.invalid.drive"),
    DWS_CONNECTION_ERROR("installcorecommon.dws.connection.error"),
    DWS_ZIP_ERROR("installcorecommon.dws.zip.error"),
    ERROR("installcorecommon.error"),
    ERROR_CONNECTION_MESSAGE("installcorecommon.error.connection.message"),
    ERROR_CONNECTION_TITLE("installcorecommon.error.connection.title"),
    ERROR_LICENSEFILE_EXCEPTION("installcorecommon.error.licensefile.exception"),
    ERROR_LICENSEFILE_FOLDER("installcorecommon.error.licensefile.folder"),
    ERROR_LICENSEFILE_FORMAT("installcorecommon.error.licensefile.format"),
    ERROR_LICENSEFILE_TITLE("installcorecommon.error.licensefile.title"),
    ERROR_SERVICE_TITLE("installcorecommon.error.service.title"),
    ERROR_TITLE_LICENSEFILE_FORMAT("installcorecommon.error.title.licensefile.format"),
    FOLDER_CANNOT_WRITE("installcorecommon.folder.cannot.write"),
    FOLDER_ERROR("installcorecommon.folder.error"),
    FOLDER_FAILED("installcorecommon.folder.failed"),
    FOLDER_INVALID_PATH_CHARS_LINUX("installcorecommon.folder.invalid.path.chars.linux"),
    FOLDER_INVALID_PATH_CHARS_MAC("installcorecommon.folder.invalid.path.chars.mac"),
    FOLDER_INVALID_PATH_CHARS_WINDOWS("installcorecommon.folder.invalid.path.chars.windows"),
    FOLDER_NON_ENGLISH("installcorecommon.folder.non.english"),
    INCORRECT_DWS_ERROR_GENERIC("installcorecommon.incorrect.dws.error.generic"),
    INCORRECT_DWS_ERROR_PRERELEASE("installcorecommon.incorrect.dws.error.prerelease"),
    INCORRECT_DWS_TITLE("installcorecommon.incorrect.dws.title"),
    LICENSE_AGREEMENT_ERROR("installcorecommon.license.agreement.error"),
    NEXTGEN_DRIVESPACE_ERROR("installcorecommon.nextgen.drivespace.error"),
    NOPRODUCTS_TITLE("installcorecommon.noproducts.title"),
    PRODUCTS_ALREADY_DOWNLOADED_TITLE("installcorecommon.products.already.downloaded.title"),
    PRODUCT_SELECTION_ERROR("installcorecommon.product.selection.error"),
    PROXY_ERROR("installcorecommon.proxy.error"),
    PROXY_ERROR_MESSAGE("installcorecommon.proxy.error.message"),
    WARNING_HOSTID_MISMATCH("installcorecommon.warning.hostid.mismatch"),
    WARNING_HOSTID_MISMATCH_TITLE("installcorecommon.warning.hostid.mismatch.title"),
    WARNING_HOSTID_MISSING("installcorecommon.warning.hostid.missing"),
    WARNING_HOSTID_MISSING_TITLE("installcorecommon.warning.hostid.missing.title");

    /**
     * Base name passed to ResourceBundle.getBundle. The properties files must sit in this package
     * under the name RES_install_core_common, with locale suffixes for translations.
     */
    public static final String DEFAULT_BASE_NAME = "com.mathworks.install_core_common.resources.RES_install_core_common";

    private final String resourceKey;

    InstallCoreCommonResourceKeys(String key) {
        // The key string, not the constant's name, is what the bundle is searched for, so each key
        // must match a line in the properties files.
        resourceKey = key;
    }

    /**
     * @return the resource of this key formatted with the given arguments
     */
    public String getString(Object... args) {
        // getBundle throws MissingResourceException when the bundle cannot be found, and getString
        // throws it when the key is absent. MessageFormat treats single quotes as escapes, so a
        // literal apostrophe in a resource must be written twice. A placeholder with no matching
        // argument stays in the text as written. For example, a resource Folder {0} failed with
        // the argument "C:\x" yields Folder C:\x failed.
        return MessageFormat.format(ResourceBundle.getBundle(DEFAULT_BASE_NAME).getString(resourceKey), args);
    }
}
