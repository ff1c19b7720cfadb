// Stand-in for the vendor's DDUX settings response of an installation with a file installation key.
package com.mathworks.webservices.ddux.client.installer;

public class FIKInstallerDDUXSettingsResponse extends InstallerDDUXSettingsResponse {

	public FIKInstallerDDUXSettingsResponse(boolean shown, boolean checked, boolean selectable) {
		super(shown, checked, selectable);
	}
}
