package com.mathworks.webservices.client.core.raw;

import com.mathworks.webservices.client.core.MathWorksServiceResponse;

/**
 * A response whose body is kept as it came.
 */
public class RawByteResponse extends MathWorksServiceResponse {

	private byte[] responseBody;

	public void setResponseBody(byte[] responseBody) {
		this.responseBody = responseBody;
	}
}
