/*
 * Wraps one people lookup on the activation service in the callable base, which gets the exception
 * handler. The constructor stores every request argument, and call() passes them on unchanged. The
 * returned account array is then wrapped in a LeuData.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

/**
 * Gets the licensed end users of an entitlement an administrator manages.
 */
public class GetPeopleCallable extends AbstractWebServiceCallable<LeuData> {

    private final ActivationServiceProxy activationProxy;
    private final String email;
    private final String token;
    private final String entitlementId;
    private final String locale;
    private final String clientString;

    public GetPeopleCallable(ActivationServiceProxy activationProxy, ExceptionHandler exceptionHandler, String email, String token,
                             String entitlementId, String locale, String clientString) {
        super(exceptionHandler);
        this.activationProxy = activationProxy;
        this.email = email;
        this.token = token;
        this.entitlementId = entitlementId;
        this.locale = locale;
        this.clientString = clientString;
    }

    /**
     * The proxy is called straight from call(), so the work runs on whatever thread the base class
     * uses. Whatever the proxy returns, null included, is stored in LeuData as it is.
     */
    @Override
    protected LeuData call() {
        return new LeuData(activationProxy.getPeople(email, token, entitlementId, locale, clientString));
    }
}
