package com.mathworks.webservices.client.core.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpMethod;

/**
 * The response of an executed method; the body is read from the method until
 * its connection is released.
 */
public class HttpResponse {

	private final HttpMethod method;
	private final HttpHeader headers;

	HttpResponse(HttpMethod method, HttpHeader headers) {
		this.method = method;
		this.headers = headers;
	}

	public int getStatusCode() {
		return method.getStatusCode();
	}

	public String getStatusText() {
		return method.getStatusText();
	}

	public InputStream getResponseBody() throws IOException {
		return method.getResponseBodyAsStream();
	}

	public String getRequestId() {
		return headers.getRequestId();
	}

	public HttpHeader getHttpHeaders() {
		return headers;
	}
}
