// Stand-in for the vendor's DDUX settings web service proxy: the DDUX stand-in client
// (InstallerDDUXSettingsClientImpl, which answers locally) at WSEndPoints.getInstallerDDUXWSEndPoint().
package com.mathworks.mlwebservices.webserviceproxy;

import com.mathworks.mlwebservices.WSEndPoints;
import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.ddux.client.installer.InstallerDDUXSettingsClientImpl;

public class DDUXWSClientProxy extends InstallerDDUXSettingsClientImpl {

	public DDUXWSClientProxy() {
		super(new ClientConfiguration());
		setEndpoint(WSEndPoints.getInstallerDDUXWSEndPoint());
	}
}
