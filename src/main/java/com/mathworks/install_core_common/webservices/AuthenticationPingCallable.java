/*
 * Pings the sign-in service through AbstractWebServiceCallable. The result is null whether or not
 * the ping worked, and any failure goes to the exception handler.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.AuthenticationWSClientProxy;

/**
 * Pings the authentication (sign-in) service.
 */
public class AuthenticationPingCallable extends AbstractWebServiceCallable<Void> {

    private final AuthenticationWSClientProxy authenticationProxy;
    private final String clientString;

    public AuthenticationPingCallable(AuthenticationWSClientProxy authenticationProxy, String clientString, ExceptionHandler exceptionHandler) {
        super(exceptionHandler);
        this.authenticationProxy = authenticationProxy;
        this.clientString = clientString;
    }

    @Override
    protected Void call() {
        // The reply is discarded; only whether ping throws matters.
        authenticationProxy.ping(clientString);
        return null;
    }
}
