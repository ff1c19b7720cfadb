/*
 * Wraps a byte array as a commons-httpclient request body that reports itself repeatable. The
 * client can therefore resend it, and each write sends the full array again.
 */
package com.mathworks.webservices.client.core.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.io.IOUtils;

public class RepeatableRequestContent implements RequestEntity {

	private byte[] requestContent;
	private String contentType;
	long contentLength;

	public RepeatableRequestContent(byte[] requestContentBytes, String contentType) {
		this.requestContent = requestContentBytes;
		// The length is fixed from the array when the object is built, so a null array fails here
		// with a NullPointerException.
		contentLength = requestContentBytes.length;
		this.contentType = contentType;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public void writeRequest(OutputStream out) throws IOException {
		// A fresh stream over the same array on every call makes a second write send all the bytes
		// again.
		IOUtils.copy(new ByteArrayInputStream(requestContent), out);
	}

	@Override
	public long getContentLength() {
		return contentLength;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

}
