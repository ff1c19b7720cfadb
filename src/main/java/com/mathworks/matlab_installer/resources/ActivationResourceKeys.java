/*
 * Maps each activation message to a key in the RES_Activation resource bundle and formats it on
 * request. getString loads the bundle, builds a MessageFormat from the stored pattern, checks the
 * argument count and then fills the placeholders.
 */
package com.mathworks.matlab_installer.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Keys to retrieve error messages from RES_Activation.
 */
public enum ActivationResourceKeys {
    LICENSE_ERROR_TITLE("error.license.title"),
    LICENSE_ERROR_MESSAGE("error.license"),
    LICENSE_INVALID_MESSAGE("license.invalid.message"),
    /*
     * network activation specific keys
     */
    NETWORK_UNPROCESSED_FILE_TITLE("network.unprocessedfile.title"),
    NETWORK_UNPROCESSED_FILE_MSG("network.unprocessedfile.msg"),
    INVALID_LOGIN_NAME_TITLE("other.warn.spaces.title"),
    INVALID_LOGIN_NAME_MSG_OTHERS("other.warn.spaces.message.other"),
    INVALID_LOGIN_NAME_MSG_SELF("other.warn.spaces.message.self");

    private String key;

    ActivationResourceKeys(String key) {
        this.key = key;
    }

    /**
     * The bundle name is fixed here, so every constant reads from the same bundle, and callers
     * must pass exactly as many arguments as the pattern has placeholders.
     */
    public String getString(final Object... args) {
        return retrieveString(args, "com.mathworks.matlab_installer.resources.RES_Activation");
    }
    
    private String retrieveString(final Object[] args, final String bundleName) {
        final ResourceBundle bundle = ResourceBundle.getBundle(bundleName);
        final MessageFormat mf = new MessageFormat(bundle.getString(key));
        // For example, a pattern with {0} and {1} has two formats, so a call with one argument
        // throws here instead of printing a raw {1}.
        if (args.length != mf.getFormats().length) {
           throw new IllegalArgumentException("Wrong number of arguments for " + key + " ("+bundle.getString(key)+").");
        }
        return mf.format(args);
    }
}
