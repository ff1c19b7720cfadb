/*
 * Installs a process-wide java.net Authenticator that answers proxy challenges by asking the given
 * UI, handing it whatever it returned for the last challenge so a retry can show those credentials
 * again.
 */
package com.mathworks.webproxy;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers the proxy authentication requests of java.net with the credentials a ProxyAuthenticationUI gives.
 */
public class ProxyAuthenticator {

    public void setAsDefault(final ProxyConfiguration proxyConfiguration, final ProxyAuthenticationUI ui) {
        Authenticator.setDefault(new Authenticator() {
            private PasswordAuthentication previous;

            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // Server challenges get null, which java.net treats as no credentials.
                if (getRequestorType() != RequestorType.PROXY) {
                    return null;
                }
                previous = ui.promptForPasswordAuthentication(getRequestingHost(), getRequestingPrompt(), previous);
                return previous;
            }
        });
    }
}
