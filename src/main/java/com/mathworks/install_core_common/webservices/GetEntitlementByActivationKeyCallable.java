/*
 * Looks up at the activation service the entitlement an activation key belongs to, for the given
 * release and locale, with the token authenticating the request. doCall returns that
 * InstallerEntitlement, or null after a failure has gone to the exception handler.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

/**
 * Gets the entitlement of an activation key from the activation service.
 */
public class GetEntitlementByActivationKeyCallable extends AbstractWebServiceCallable<InstallerEntitlement> {

    private final ActivationServiceProxy activationProxy;
    private final String token;
    private final String activationKey;
    private final String release;
    private final String locale;
    private final String clientString;

    public GetEntitlementByActivationKeyCallable(ActivationServiceProxy activationProxy, ExceptionHandler exceptionHandler, String token,
                                                 String activationKey, String release, String locale, String clientString) {
        super(exceptionHandler);
        this.activationProxy = activationProxy;
        this.token = token;
        this.activationKey = activationKey;
        this.release = release;
        this.locale = locale;
        this.clientString = clientString;
    }

    @Override
    protected InstallerEntitlement call() {
        // The arguments go to the service in the constructor's order, leaving out the proxy and
        // handler. Nothing is validated here, so an empty key is simply sent.
        return activationProxy.getEntitlementByActivationKey(token, activationKey, release, locale, clientString);
    }
}
