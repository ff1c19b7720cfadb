// Stand-in for the vendor's usage data (UDC) web service client interface; UDCClientImpl sends nothing.
package com.mathworks.webservices.udc.client;

import com.mathworks.webservices.udc.model.Events;

public interface UDCClient {
	void setApplicationVersion(String applicationVersion);

	void setApplicationName(String applicationName);

	void setClientString(String clientString);

	void setLocale(String locale);

	void setEndPoint(String endPoint);

	void setToken(String token);

	void ping();

	void logEvents(Events events);
}
