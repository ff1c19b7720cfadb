/*
 * Declares the client-wide settings that a web service client accepts: a default locale and client
 * string, a proxy host, port and credentials, and an SSL context.
 */
package com.mathworks.webservices.client.core;

import com.mathworks.webservices.client.core.auth.ProxyServerCredentialsProvider;

import javax.net.ssl.SSLContext;

public interface WebServiceClient {
	void setLocale(String locale);
	void setClientString(String clientString);
	void clearProxySettings();
	void setProxyConfiguration(String host, int port);
	void setProxyConfiguration(String host, int port, String username, String password);
	void setProxyConfiguration(String host, int port, ProxyServerCredentialsProvider credentialsProvider);
	void setSSLContext(SSLContext sslContext);
}
