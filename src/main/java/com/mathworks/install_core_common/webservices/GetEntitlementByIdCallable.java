/*
 * Gets one entitlement by its id from the activation service, for the given release and locale,
 * authenticated by the token. doCall returns the InstallerEntitlement, or null after a failure has
 * reached the exception handler.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

/**
 * Gets an entitlement by its id from the activation service.
 */
public class GetEntitlementByIdCallable extends AbstractWebServiceCallable<InstallerEntitlement> {

    private final String entitlementId;
    private final String token;
    private final String clientString;
    private final String release;
    private final String locale;
    private final ActivationServiceProxy activationProxy;

    public GetEntitlementByIdCallable(String entitlementId, String token, String clientString, String release, String locale,
                                      ActivationServiceProxy activationProxy, ExceptionHandler exceptionHandler) {
        super(exceptionHandler);
        this.entitlementId = entitlementId;
        this.token = token;
        this.clientString = clientString;
        this.release = release;
        this.locale = locale;
        this.activationProxy = activationProxy;
    }

    @Override
    protected InstallerEntitlement call() {
        // The proxy takes the arguments in the same order as the constructor, minus the proxy and
        // handler. None of them is checked before sending.
        return activationProxy.getEntitlementById(entitlementId, token, clientString, release, locale);
    }
}
