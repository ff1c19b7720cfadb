/*
 * Creates a profile at the activation service for someone other than the signed-in user. The
 * request is built from the email, first and last name and activation key, and the token
 * authenticates it. doCall yields the profile id the service returns, or null once a failure has
 * been passed to the exception handler.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

/**
 * Creates, at the activation service, the profile of the person an activation is for.
 * The result is the id of the profile.
 */
public class CreateProfileForOtherCallable extends AbstractWebServiceCallable<String> {

    private final ActivationServiceProxy activationProxy;
    private final String token;
    private final String email;
    private final String firstName;
    private final String lastName;
    private final String activationKey;
    private final String locale;
    private final String clientString;

    /**
     * No argument is checked, so empty or null names and emails reach the service as given.
     */
    public CreateProfileForOtherCallable(ActivationServiceProxy activationProxy, ExceptionHandler exceptionHandler, String token,
                                         String email, String firstName, String lastName, String activationKey,
                                         String locale, String clientString) {
        super(exceptionHandler);
        this.activationProxy = activationProxy;
        this.token = token;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.activationKey = activationKey;
        this.locale = locale;
        this.clientString = clientString;
    }

    @Override
    protected String call() {
        // The arguments are passed in the constructor's order, with the proxy and handler left
        // out.
        return activationProxy.createProfileForOther(token, email, firstName, lastName, activationKey, locale, clientString);
    }
}
