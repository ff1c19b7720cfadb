// Stand-in for the vendor's configurator of its usage data web service clients: points a client at an endpoint.
package com.mathworks.mlwebservices.ws_client_core;

import com.mathworks.webservices.client.core.MathWorksWebServiceClient;

public class UdcMathWorksWebServiceClientConfigurator {

	private final String endpoint;

	public UdcMathWorksWebServiceClientConfigurator(String endpoint) {
		this.endpoint = endpoint;
	}

	public void configureClient(MathWorksWebServiceClient client) {
		client.setEndpoint(endpoint);
	}
}
