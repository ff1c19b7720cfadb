/*
 * Checks whether the activation service answers and always returns an ActivationPingResponse,
 * never null. Unlike the AbstractWebServiceCallable subclasses, it only logs a failure through the
 * exception handler.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;
import com.mathworks.webservices.client.core.ProxyAuthenticationRequiredException;

/**
 * Pings the activation service. An unreachable service is an answer, not an error: it is only logged.
 */
public class ActivationPingCallable {

    private final ActivationServiceProxy activationProxy;
    private final String clientString;
    private final ExceptionHandler exceptionHandler;

    public ActivationPingCallable(ActivationServiceProxy activationProxy, String clientString, ExceptionHandler exceptionHandler) {
        this.activationProxy = activationProxy;
        this.clientString = clientString;
        this.exceptionHandler = exceptionHandler;
    }

    public ActivationPingResponse doCall() {
        try {
            // Any exception from ping, of any type, makes the service count as unreachable.
            activationProxy.ping(clientString);
            return new ActivationPingResponse(true, false);
        } catch (Exception e) {
            exceptionHandler.logException(e);
            // The proxy flag is true only for ProxyAuthenticationRequiredException, which lets the
            // caller tell that case apart from every other failure.
            return new ActivationPingResponse(false, e instanceof ProxyAuthenticationRequiredException);
        }
    }
}
