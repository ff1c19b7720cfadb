/*
 * Like GetDDUXSettingsCallable, but it asks for the settings of a FIK installation, so only the
 * token is sent and no entitlement id. Failures reach the exception handler and make doCall return
 * null.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.DDUXWSClientProxy;
import com.mathworks.webservices.ddux.client.installer.FIKInstallerDDUXSettingsResponse;

/**
 * Gets the usage data (DDUX) settings of a FIK installation from the DDUX settings service.
 */
public class GetDDUXSettingsCallableFik extends AbstractWebServiceCallable<FIKInstallerDDUXSettingsResponse> {

    private final DDUXWSClientProxy dduxClient;
    private final String token;

    /**
     * The exception handler comes first here, while GetDDUXSettingsCallable takes the client
     * first.
     */
    public GetDDUXSettingsCallableFik(ExceptionHandler exceptionHandler, DDUXWSClientProxy dduxClient, String token) {
        super(exceptionHandler);
        this.dduxClient = dduxClient;
        this.token = token;
    }

    @Override
    protected FIKInstallerDDUXSettingsResponse call() {
        return dduxClient.getFIKInstallerDDUXSettings(token);
    }
}
