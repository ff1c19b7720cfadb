/*
 * Activation for another person. It forwards the given profile id to the shared request of
 * AbstractActivateCallable, which supplies the retries, logging and error handling.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

/**
 * Activates for another person, given the id of the profile created for them.
 */
public class ActivateOtherCallable extends AbstractActivateCallable {

    /**
     * Every argument is forwarded unchanged and profileId is kept as given, whereas
     * ActivateSelfCallable always sends null there.
     */
    public ActivateOtherCallable(ActivationServiceProxy activationProxy, ExceptionHandler exceptionHandler, String token,
                                 String profileId, String userName, String activationKey, String lockingType,
                                 String machineAttributes, String release, String osVersion, String arch, String locale,
                                 String clientString) {
        super(activationProxy, exceptionHandler, token, profileId, userName, activationKey, lockingType, machineAttributes,
                release, osVersion, arch, locale, clientString);
    }
}
