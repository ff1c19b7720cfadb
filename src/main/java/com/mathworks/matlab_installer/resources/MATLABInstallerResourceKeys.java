/*
 * Names the installer's user-visible strings by resource key and resolves them in three ways. The
 * first is a new retriever bound to the default installer bundle, and the second is a retriever
 * the caller supplies. The third reads directly from a separate no-translation bundle with its own
 * argument-count check. Implementing ResourceKey lets these constants be passed to retriever code,
 * and getKey exposes the raw key.
 */
package com.mathworks.matlab_installer.resources;

import com.mathworks.installservicehandler.resources.ResourceKey;
import com.mathworks.installservicehandler.resources.ResourceRetriever;
import com.mathworks.installservicehandler.resources.ResourceRetrieverImpl;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Keys for retrieval of Resources
 */
public enum MATLABInstallerResourceKeys implements ResourceKey {
    //Error Screen Keys + Resources
    CLIENT_STRING("matlab.installer.clientString"),
    LOG_PARAM_TITLE("matlab.installer.log.param.title"),
    /**
     * Category keys
     */
    FIK("matlab.installer.fik"),
    LIC_FILE("matlab.installer.license.file"),
    LIC_SELECTION("matlab.installer.license.selection"),
    FOLDER("matlab.installer.install.folder"),
    DOWNLOAD_FOLDER("matlab.installer.download.folder"),
    PRODUCTS("matlab.installer.products"),
    PLATFORM("matlab.installer.platform"),
    OPTIONS("matlab.installer.options"),
    CONFIRMATION("matlab.installer.confirmation"),
    REVIEW_SELECTION("matlab.installer.review.selection"),
    SYMBOLIC_LINK("matlab.installer.symbolic.link"),
    DESKTOP_SHORTCUT("matlab.installer.desktop.shortcut"),
    PRIVACY_POLICY_URL("matlab.installer.privacy.policy.url"),
    SELECTED_PRODUCTS("matlab.installer.selected.products"),
    ADVANCE_OPTION_INSTALL("matlab.installer.advance.option.install"),
    ADVANCE_OPTION_DOWNLOAD("matlab.installer.advance.option.download"),
    ADVANCE_OPTION_FIK("matlab.installer.advance.option.fik"),
    ADVANCE_OPTION_LICENSE_MANAGER("matlab.installer.advance.option.licence.manager"),
    ERROR_TITLE("matlab.installer.error.title"),
    AK_NOT_MATCHING("matlab.installer.ak.not.match"),
    //pop up dialogs texts
    RECOMMEND_PRODUCT_USER_INFO_MESSAGE("matlab.installer.productDependency.DialogUserInfoText"),
    RECOMMEND_PRODUCT_INFO_MESSAGE_WHEN_NO_ARCHIVES("matlab.installer.productDependency.InfoTextWhenNoArchives"),
    CONTROLLING_PRODUCT_USER_INFO_MESSAGE("matlab.installer.controllingProduct.DialogUserInfoText"),
    CONTROLLING_PRODUCT_ERROR_MESSAGE("matlab.installer.controllingProduct.ErrorDialogText"),
    DOWNLOAD_DEPENDENT_PRODUCT_USER_INFO_MESSAGE("matlab.installer.download.deps.error"),
    /**
     * Dialogs texts for FIK usage
     */
    FIK_INSTALL_NO_PRODUCT_TITLE("matlab.installer.noproduct.fik.title"),
    FIK_INSTALL_NO_PRODUCT_MESSAGE("matlab.installer.noproduct.fik.message"),
    /**
     * SIA dialog
     */
    EXCEPTION_INSTALL_SIA_TITLE("exception.install.SIA.title"),
    EXCEPTION_INSTALL_SIA("exception.install.SIA"),
    EXCEPTION_DOWNLOAD_SIA_TITLE("exception.download.SIA.title"),
    EXCEPTION_DOWNLOAD_SIA("exception.download.SIA"),
    
    /**
     * Miscellaneous Strings
     */
    MATLAB_STRING("matlab.string"),
    WARNING("warning"),
    
    INVALID_INSTALLATION_DIRECTORY("invalid.install.directory.message"),
    INCOMPATIBLE_UPDATE_LEVEL_TITLE("incompatible.update.level.title"),
    INCOMPATIBLE_UPDATE_LEVEL("incompatible.update.level"),
    WINDOWS_USERNAME_LABEL("matlab.installer.windowsUserNameLabel"),
    NON_WINDOWS_USERNAME_LABEL("matlab.installer.linuxOrMacUserNameLabel"),      
            
    /**
     * UX  Panel Labels    
     */
    AUTHENTICATION_HEADER("matlab.activation.optionHeader"),
    ACTIVATION_INDIVIDUAL("matlab.activation.individual"),
    ACTIVATION_LNU("matlab.activation.lnu"),
    PRODUCT_SELECTION("matlab.installer.product.selection"),
    INSTALLATION_SIZE("matlab.installer.installationSize"),
    CONFIRMATION_HEADER("matlab.installer.confirmationHeader"),
    /**
     * Shared
     */
    OVERWRITE_TITLE_WARNING("overwrite.warning.title"),
    MARKER_FILE_ERROR("marker.file.error"),
    OVERWRITE_MESSAGE_INCOMPATIBLE("overwrite.warning"),
    REINSTALL_PRODUCTS_MESSAGE("reinstall.products");

    /**
     * The dotted key looked up in the bundle. This enum's MARKER_FILE_ERROR uses its own key and
     * is unrelated to the constant of the same name in DDUXResources.
     */
    private String resourceKey;
    /**
     * Public so other code can point a retriever at the same bundle that the args-only getString
     * reads.
     */
    public static final String DEFAULT_BASE_NAME = "com.mathworks.matlab_installer.resources.RES_MATLAB_Installer";
    
    private MATLABInstallerResourceKeys(String resourceKey) {
        this.resourceKey = resourceKey;
    }
   
    @Override
    public String getString(final Object... args) {
        // A fresh retriever is built on every call and given the key string rather than the
        // constant, so nothing is cached between lookups here.
        return new ResourceRetrieverImpl(DEFAULT_BASE_NAME).getResource(resourceKey, args);
    }
    
    /**
     * Looks up this key through the given retriever.
     *
     * @param resReceiver retriever used for the lookup
     * @param args        format arguments
     */
    @Override
    public String getString(ResourceRetriever resReceiver, final Object... args) {
        // Hands the whole constant, not just its key, to the caller's retriever, so the bundle and
        // formatting depend on that retriever rather than on DEFAULT_BASE_NAME.
        return resReceiver.getResource(this, args);
    }
    
    /**
     * Reads from a bundle separate from DEFAULT_BASE_NAME and bypasses ResourceRetriever entirely,
     * using the local MessageFormat path below.
     */
    public String getNoTranslationString(final Object... args) {
        return retrieveString(args, "com.mathworks.matlab_installer.resources.RES_MATLAB_Installer_notranslation");
    }
    
    @Override
    public String getKey() {
        return resourceKey;
    }

    /**
     * ResourceBundle throws MissingResourceException when the bundle or key is absent; otherwise
     * the pattern is parsed afresh on each call.
     */
    private String retrieveString(final Object[] args, final String bundleName) {
        final ResourceBundle bundle = ResourceBundle.getBundle(bundleName);
        final MessageFormat mf = new MessageFormat(bundle.getString(resourceKey));
        // For example, a pattern with placeholders {0} and {1} has two formats, so passing one
        // argument throws IllegalArgumentException quoting the key and pattern instead of printing
        // a raw {1}.
        if (args.length != mf.getFormats().length) {
           throw new IllegalArgumentException("Wrong number of arguments for " + resourceKey + " ("+bundle.getString(resourceKey)+").");
        }
        return mf.format(args);
    }
}
