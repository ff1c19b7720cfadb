/*
 * Lists the signed-in user's entitlements for a release and locale from the activation service.
 * doCall returns the array the proxy gives back, or null after a failure has been passed to the
 * exception handler.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

/**
 * Gets the entitlements of the signed-in user from the activation service.
 */
public class GetEntitlementCallable extends AbstractWebServiceCallable<InstallerEntitlement[]> {

    /** Whether the user has more entitlements than the service returns. */
    public boolean hasExcessEntitlements;
    public String webServiceErrorMessage;

    private final ActivationServiceProxy activationProxy;
    private final String token;
    private final String release;
    private final String locale;
    private final String clientString;

    public GetEntitlementCallable(ActivationServiceProxy activationProxy, ExceptionHandler exceptionHandler, String token,
                                  String release, String locale, String clientString) {
        super(exceptionHandler);
        this.activationProxy = activationProxy;
        this.token = token;
        this.release = release;
        this.locale = locale;
        this.clientString = clientString;
    }

    @Override
    protected InstallerEntitlement[] call() {
        // A failure shows up as null rather than an empty array, so callers have to tell a failure
        // apart from a user with no entitlements.
        return activationProxy.getEntitlements(token, release, locale, clientString);
    }
}
