/*
 * Asks the activation service to build an entitlement for the given product base codes, tied to an
 * entitlement id and authenticated by the token. doCall returns the InstallerEntitlement the
 * service creates, or null after a failure has been handed to the exception handler.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

/**
 * Asks the activation service to generate an entitlement for the given product base codes.
 */
public class GenerateEntitlementCallable extends AbstractWebServiceCallable<InstallerEntitlement> {

    private final String[] basecodes;
    private final String entitlementId;
    private final String token;
    private final String clientString;
    private final String release;
    private final String locale;
    private final ActivationServiceProxy activationProxy;

    public GenerateEntitlementCallable(String[] basecodes, String entitlementId, String token, String clientString, String release,
                                       String locale, ActivationServiceProxy activationProxy, ExceptionHandler exceptionHandler) {
        super(exceptionHandler);
        // The array reference is kept as is, so changes the caller makes to it before doCall end
        // up in the request.
        this.basecodes = basecodes;
        this.entitlementId = entitlementId;
        this.token = token;
        this.clientString = clientString;
        this.release = release;
        this.locale = locale;
        this.activationProxy = activationProxy;
    }

    @Override
    protected InstallerEntitlement call() {
        // The arguments follow the constructor's order, with the proxy and handler left out.
        return activationProxy.generateEntitlement(basecodes, entitlementId, token, clientString, release, locale);
    }
}
