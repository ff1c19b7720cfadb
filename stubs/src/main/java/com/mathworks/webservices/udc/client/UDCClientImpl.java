// Stand-in for the vendor's usage data (UDC) web service client. It sends nothing remote:
// logEvents keeps the events it is given (getLastEvents, for a test to see) and ping answers.
package com.mathworks.webservices.udc.client;

import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.client.core.MathWorksWebServiceClient;
import com.mathworks.webservices.udc.model.Events;

public class UDCClientImpl extends MathWorksWebServiceClient implements UDCClient {

	private volatile Events lastEvents;

	public UDCClientImpl(ClientConfiguration configuration) {
		super(configuration);
	}

	public void setApplicationVersion(String applicationVersion) {
	}

	public void setApplicationName(String applicationName) {
	}

	public void setEndPoint(String endPoint) {
		setEndpoint(endPoint);
	}

	public void setToken(String token) {
	}

	public void ping() {
	}

	public void logEvents(Events events) {
		lastEvents = events;
	}

	public Events getLastEvents() {
		return lastEvents;
	}
}
