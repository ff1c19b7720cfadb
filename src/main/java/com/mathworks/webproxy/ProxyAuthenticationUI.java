package com.mathworks.webproxy;

import java.net.PasswordAuthentication;

/**
 * Asks the user for the credentials of a proxy server.
 */
public interface ProxyAuthenticationUI {

    /**
     * @param host the proxy host
     * @param prompt the prompt of the proxy (its realm)
     * @param previous the credentials given last time, or null
     * @return the credentials, or null to give up
     */
    PasswordAuthentication promptForPasswordAuthentication(String host, String prompt, PasswordAuthentication previous);
}
