/*
 * Wraps one commons-httpclient HttpClient: setEndpoint sets the target host, the proxy setters put
 * host, port and credentials into the client's host configuration, state or params, and invoke
 * executes a prepared method and copies its response headers into an HttpHeader for the returned
 * HttpResponse. setSSLContext works at a wider scope, replacing the https protocol for every
 * commons-httpclient client in the JVM, not only this one.
 */
package com.mathworks.webservices.client.core.http;

import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.client.core.auth.ProxyServerCredentialsProvider;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * The HTTP transport of the web service clients (commons-httpclient 3).
 */
public class MathWorksHttpClient {

	/**
	 * The multithreaded manager lets several threads run methods through this one client at once.
	 */
	private final HttpClient client = new HttpClient(new MultiThreadedHttpConnectionManager());

	public MathWorksHttpClient(ClientConfiguration configuration) {
	}

	public void setEndpoint(String endpoint) throws URIException {
		// setHost keeps the scheme, host and port of the endpoint; a malformed endpoint throws
		// URIException.
		client.getHostConfiguration().setHost(new URI(endpoint, false));
	}

	public HttpResponse invoke(HttpMethod method) throws IOException {
		// HTTP error statuses return normally and only transport or protocol failures throw
		// IOException, so callers must check the status code; the body stays in the method for
		// HttpResponse to stream.
		client.executeMethod(method);
		HttpHeader headers = new HttpHeader();
		for (Header header : method.getResponseHeaders()) {
			// A header name that repeats keeps only its last value.
			headers.setAttr(header.getName(), header.getValue());
		}
		return new HttpResponse(method, headers);
	}

	public void clearProxySettings() {
		// Clearing host, stored credentials and provider together leaves no proxy state behind, so
		// a later setter starts from a direct connection.
		client.getHostConfiguration().setProxyHost(null);
		client.getState().clearProxyCredentials();
		client.getParams().setParameter(CredentialsProvider.PROVIDER, null);
	}

	public void setProxyConfiguration(String host, int port) {
		client.getHostConfiguration().setProxy(host, port);
	}

	public void setProxyConfiguration(String host, int port, String username, String password) {
		setProxyConfiguration(host, port);
		// AuthScope.ANY offers these credentials to any proxy host, port, realm and scheme.
		client.getState().setProxyCredentials(AuthScope.ANY, new UsernamePasswordCredentials(username, password));
	}

	public void setProxyConfiguration(String host, int port, ProxyServerCredentialsProvider credentialsProvider) {
		setProxyConfiguration(host, port);
		client.getParams().setParameter(CredentialsProvider.PROVIDER, credentialsProvider);
	}

	/**
	 * Makes https connections use the given context (commons-httpclient 3 keeps
	 * the https protocol globally).
	 */
	public void setSSLContext(SSLContext sslContext) {
		final SSLSocketFactory factory = sslContext.getSocketFactory();
		// 443 is the port used for https URLs that name none.
		Protocol.registerProtocol("https", new Protocol("https", new SecureProtocolSocketFactory() {
			public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
				return factory.createSocket(socket, host, port, autoClose);
			}
			public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
				return factory.createSocket(host, port, localAddress, localPort);
			}
			public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
					HttpConnectionParams params) throws IOException {
				return factory.createSocket(host, port, localAddress, localPort);
			}
			public Socket createSocket(String host, int port) throws IOException {
				return factory.createSocket(host, port);
			}
		}, 443));
	}
}
