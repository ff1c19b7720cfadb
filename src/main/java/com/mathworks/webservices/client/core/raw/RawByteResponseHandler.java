/*
 * Reads the whole response stream into memory and returns it as the body of a RawByteResponse.
 * Read failures become an unchecked client exception.
 */
package com.mathworks.webservices.client.core.raw;

import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.http.ResponseHandler;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class RawByteResponseHandler implements ResponseHandler {

	@Override
	public <T> T handleResponse(InputStream response) {
		RawByteResponse resp = new RawByteResponse();
		try {
			resp.setResponseBody(IOUtils.toByteArray(response));
			// The unchecked cast means the caller's target type must accept a RawByteResponse, or
			// a ClassCastException appears at the call site.
			return (T) resp;
		} catch (IOException e) {
			throw new MathWorksClientException("The client was not able to process the returned response", e);
		}
	}
}
