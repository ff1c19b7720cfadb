/*
 * Gets the default product list of an entitlement for one architecture from the activation
 * service. doCall returns the service's response, or null after a failure has reached the
 * exception handler.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.internal.activationws.client.MWAGetDefaultProductListResponse;
import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

/**
 * Gets the default (minimal) product list of an entitlement from the activation service.
 */
public class GetMinimalProductListCallable extends AbstractWebServiceCallable<MWAGetDefaultProductListResponse> {

    private final String entitlementId;
    private final String token;
    private final String clientString;
    private final String arch;
    private final ActivationServiceProxy activationProxy;

    public GetMinimalProductListCallable(String entitlementId, String token, String clientString, String arch,
                                         ExceptionHandler exceptionHandler, ActivationServiceProxy activationProxy) {
        super(exceptionHandler);
        this.entitlementId = entitlementId;
        this.token = token;
        this.clientString = clientString;
        this.arch = arch;
        this.activationProxy = activationProxy;
    }

    @Override
    protected MWAGetDefaultProductListResponse call() {
        // Unlike the other activation requests here, no release or locale is sent, only the
        // entitlement id, token, client string and architecture.
        return activationProxy.getDefaultProductList(entitlementId, token, clientString, arch);
    }
}
