/*
 * Activation for the signed-in user. It reuses the request, retries and error handling of
 * AbstractActivateCallable and differs from ActivateOtherCallable only in sending no profile id.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

/**
 * Activates for the signed-in user.
 */
public class ActivateSelfCallable extends AbstractActivateCallable {

    public ActivateSelfCallable(ActivationServiceProxy activationProxy, ExceptionHandler exceptionHandler, String token,
                                String userName, String activationKey, String lockingType, String machineAttributes,
                                String release, String osVersion, String arch, String locale, String clientString) {
        // profileId goes to the service as null; every other argument passes through unchanged.
        super(activationProxy, exceptionHandler, token, null, userName, activationKey, lockingType, machineAttributes,
                release, osVersion, arch, locale, clientString);
    }
}
