/*
 * Holds four strings set once in the constructor and exposed only through getters, so an instance
 * never changes after creation.
 */
package com.mathworks.installer_login;

public class EmbeddedLoginInfo {
    private String transactionId;
    private String endpoint;
    private String release;
    private String platform;

    /**
     * All four parameters are Strings stored in the given order, so swapped arguments compile but
     * land in the wrong fields.
     */
    public EmbeddedLoginInfo(String transactionID, String endpoint, String release, String platform) {
        this.transactionId = transactionID;
        this.endpoint = endpoint;
        this.release = release;
        this.platform = platform;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getRelease() {
        return release;
    }

    public String getPlatform() {
        return platform;
    }
}
