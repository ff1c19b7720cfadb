package com.mathworks.install_core_common.webservices;

/**
 * Whether the activation service answered a ping, and if not, whether a proxy was in the way.
 */
public class ActivationPingResponse {

    private final boolean activationServiceReachable;
    private final boolean proxyError;

    public ActivationPingResponse(boolean activationServiceReachable, boolean proxyError) {
        this.activationServiceReachable = activationServiceReachable;
        this.proxyError = proxyError;
    }

    public boolean isActivationServiceReachable() {
        return activationServiceReachable;
    }

    public boolean isProxyError() {
        return proxyError;
    }
}
