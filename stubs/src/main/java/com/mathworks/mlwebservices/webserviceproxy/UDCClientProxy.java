// Stand-in for the vendor's usage data (UDC) web service proxy: the UDC stand-in client
// (UDCClientImpl, which sends nothing) at WSEndPoints.getUDCEndPoint().
package com.mathworks.mlwebservices.webserviceproxy;

import com.mathworks.mlwebservices.WSEndPoints;
import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.udc.client.UDCClientImpl;

public class UDCClientProxy extends UDCClientImpl {

	public UDCClientProxy() {
		super(new ClientConfiguration());
		setEndPoint(WSEndPoints.getUDCEndPoint());
	}
}
