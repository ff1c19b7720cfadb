// Stand-in for the vendor's DDUX settings web service client. It asks no server: the usage data opt-in
// is shown, not checked and selectable, for every entitlement.
package com.mathworks.webservices.ddux.client.installer;

import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.client.core.MathWorksWebServiceClient;

public class InstallerDDUXSettingsClientImpl extends MathWorksWebServiceClient implements InstallerDDUXSettingsClient {

	public InstallerDDUXSettingsClientImpl(ClientConfiguration configuration) {
		super(configuration);
	}

	public InstallerDDUXSettingsResponse getInstallerDDUXSettings(String token, String entitlementId) {
		return new InstallerDDUXSettingsResponse(true, false, true);
	}

	public FIKInstallerDDUXSettingsResponse getFIKInstallerDDUXSettings(String token) {
		return new FIKInstallerDDUXSettingsResponse(true, false, true);
	}
}
