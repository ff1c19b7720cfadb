/*
 * Sends one activation request to the activation service and returns the license file text it
 * answers with. Errors go through the doCall handling of AbstractWebServiceCallable, so a failure
 * that is finally given up on reaches the exception handler and doCall returns null. The
 * constructor captures every request argument. setLogger and setNoOfRetries must be called before
 * doCall, because call reads them. call repeats the identical request while
 * MathWorksClientException is thrown and retries remain, and it counts them in retriedNumber.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;
import com.mathworks.webservices.client.core.MathWorksClientException;

/**
 * Activates at the activation service; the result is the license file text. A failed connection
 * is tried again, up to the number of retries; an answer of the service is not.
 */
abstract class AbstractActivateCallable extends AbstractWebServiceCallable<String> {

    private final ActivationServiceProxy activationProxy;
    private final String token;
    private final String profileId;
    private final String userName;
    private final String activationKey;
    private final String lockingType;
    private final String machineAttributes;
    private final String release;
    private final String osVersion;
    private final String arch;
    private final String locale;
    private final String clientString;
    private AppLogger logger;
    /**
     * Defaults to 0, so without setNoOfRetries the first MathWorksClientException is rethrown at
     * once.
     */
    private int noOfRetries;
    /**
     * It is not reset between calls, so a second doCall on the same object starts with the retries
     * already used.
     */
    private int retriedNumber;

    AbstractActivateCallable(ActivationServiceProxy activationProxy, ExceptionHandler exceptionHandler, String token, String profileId,
                             String userName, String activationKey, String lockingType, String machineAttributes,
                             String release, String osVersion, String arch, String locale, String clientString) {
        super(exceptionHandler);
        this.activationProxy = activationProxy;
        this.token = token;
        this.profileId = profileId;
        this.userName = userName;
        this.activationKey = activationKey;
        this.lockingType = lockingType;
        this.machineAttributes = machineAttributes;
        this.release = release;
        this.osVersion = osVersion;
        this.arch = arch;
        this.locale = locale;
        this.clientString = clientString;
    }

    public void setLogger(AppLogger logger) {
        this.logger = logger;
    }

    public void setNoOfRetries(int noOfRetries) {
        this.noOfRetries = noOfRetries;
    }

    public int getRetriedNumber() {
        return retriedNumber;
    }

    @Override
    protected String call() {
        while (true) {
            try {
                return activationProxy.activate(token, profileId, userName, activationKey, lockingType, machineAttributes,
                        release, osVersion, arch, locale, clientString);
            } catch (MathWorksClientException e) {
                // Example: with noOfRetries 2 there are three attempts, and the third failure
                // finds retriedNumber at 2 and rethrows. Exceptions of other types leave the loop
                // at once, without any retry.
                if (retriedNumber >= noOfRetries) {
                    throw e;
                }
                retriedNumber++;
                // The logger is optional; when none was set, retries happen silently.
                if (logger != null) {
                    logger.safeLogMsg("Activation failed (" + e.getMessage() + "), retry " + retriedNumber);
                }
            }
        }
    }
}
