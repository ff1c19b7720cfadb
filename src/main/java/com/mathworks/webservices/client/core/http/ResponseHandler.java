/*
 * The contract for turning a response body stream into a result type chosen by the caller.
 */
package com.mathworks.webservices.client.core.http;

import java.io.InputStream;

public interface ResponseHandler {
	public <T> T handleResponse(InputStream response);
}
