/*
 * Fetches the usage data settings of one entitlement from the DDUX settings service, using the
 * token. doCall returns the service's response, or null after a failure has gone to the exception
 * handler.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.DDUXWSClientProxy;
import com.mathworks.webservices.ddux.client.installer.InstallerDDUXSettingsResponse;

/**
 * Gets the usage data (DDUX) settings of an entitlement from the DDUX settings service.
 */
public class GetDDUXSettingsCallable extends AbstractWebServiceCallable<InstallerDDUXSettingsResponse> {

    private final DDUXWSClientProxy dduxClient;
    private final String token;
    private final String entitlementId;

    public GetDDUXSettingsCallable(DDUXWSClientProxy dduxClient, ExceptionHandler exceptionHandler, String token, String entitlementId) {
        super(exceptionHandler);
        this.dduxClient = dduxClient;
        this.token = token;
        this.entitlementId = entitlementId;
    }

    @Override
    protected InstallerDDUXSettingsResponse call() {
        // The response is returned as the service sends it, with no check here.
        return dduxClient.getInstallerDDUXSettings(token, entitlementId);
    }
}
