// Stand-in for the vendor's DDUX settings web service client interface: whether the installer offers the
// usage data opt-in. InstallerDDUXSettingsClientImpl answers locally.
package com.mathworks.webservices.ddux.client.installer;

public interface InstallerDDUXSettingsClient {
	InstallerDDUXSettingsResponse getInstallerDDUXSettings(String token, String entitlementId);

	FIKInstallerDDUXSettingsResponse getFIKInstallerDDUXSettings(String token);
}
