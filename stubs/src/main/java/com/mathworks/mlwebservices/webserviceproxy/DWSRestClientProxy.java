// Stand-in for the vendor's download service (DWS) client proxy: the real DWSRestClientImpl, pointed at
// the endpoint of the system property dws.endpoint (default: the loopback DWS stand-in at http://localhost:8800).
package com.mathworks.mlwebservices.webserviceproxy;

import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.dws.client.rest.DWSRestClientImpl;

public class DWSRestClientProxy extends DWSRestClientImpl {

	public DWSRestClientProxy() {
		super(new ClientConfiguration());
		setEndpoint(System.getProperty("dws.endpoint", "http://localhost:8800"));
	}
}
