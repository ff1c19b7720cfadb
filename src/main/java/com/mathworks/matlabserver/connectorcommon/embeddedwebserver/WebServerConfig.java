/*
 * Keeps the HTTP and HTTPS ports as static values shared by the whole process, defaulting to 31415
 * and 31515, which setters overwrite for later getters.
 */
package com.mathworks.matlabserver.connectorcommon.embeddedwebserver;

public final class WebServerConfig {
    private static int sHTTPPort = 31415;
    private static int sHTTPSPort = 31515;

    private WebServerConfig() {
    }

    public static int getHTTPPort() {
        return sHTTPPort;
    }

    public static int getHTTPSPort() {
        return sHTTPSPort;
    }

    /**
     * Sets only the HTTP port; the HTTPS port is unchanged.
     */
    public static void setPort(int pPort) {
        sHTTPPort = pPort;
    }

    public static void setHTTPSPort(int port) {
        sHTTPSPort = port;
    }
}
