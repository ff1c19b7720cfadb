package com.mathworks.matlabserver.connector.util;

import com.mathworks.matlabserver.connector.api.Connector;

/**
 * Creates and applies session nonces for URLs through the installed
 * implementation.
 */
public abstract class SessionNonceHelper {
    private static SessionNonceHelper impl = null;

    public static synchronized void init(final SessionNonceHelper helper) {
        impl = helper;
    }

    /**
     * Creates a new nonce through the installed implementation.
     * 
     * @return -- A new nonce.
     */
    public static synchronized String newNonce() {
        Connector.init();
        return impl.doNewNonce();
    }

    protected abstract String doNewNonce();

    /**
     * Applies the session nonce to a URL.
     * 
     * @return The URL passed in, with the nonce appropriate for the session.
     */
    public static synchronized String applyNonce(final String rawURL) {
        Connector.init();
        return impl.doApplyNonce(rawURL);
    }

    protected abstract String doApplyNonce(String rawURL);

    /**
     * Applies the session nonce to a URL.
     *
     * @return The URL passed in, with the nonce appropriate for the session.
     */
    public static synchronized String applyNonce(final String rawURL, final boolean refreshNonce) {
        Connector.init();
        return impl.doApplyNonce(rawURL, refreshNonce);
    }

    protected abstract String doApplyNonce(String rawURL, final boolean refreshNonce);
}
