/*
 * Asks the activation service whether a key can be activated, for the given token, release and
 * locale. doCall returns the service's answer, or null after a failure has gone to the exception
 * handler, so callers have to handle null as well as true and false.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

/**
 * Asks the activation service whether the activation key can be activated.
 */
public class CanActivateCallable extends AbstractWebServiceCallable<Boolean> {

    private final ActivationServiceProxy activationProxy;
    private final String token;
    private final String activationKey;
    private final String release;
    private final String locale;
    private final String clientString;

    public CanActivateCallable(ActivationServiceProxy activationProxy, ExceptionHandler exceptionHandler, String token,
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
    protected Boolean call() {
        // The stored values go to the service as given; none are checked here.
        return activationProxy.canActivate(token, activationKey, release, locale, clientString);
    }
}
