/*
 * Wraps an input stream, or a byte array turned into one, as a request body that is reported as
 * not repeatable. The body is read once as it is written. A second write sends only what the
 * stream still holds, which is nothing for a fully read array stream.
 */
package com.mathworks.webservices.client.core.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.io.IOUtils;

public class RequestContent implements RequestEntity {

	private InputStream contentStream;
	private String contentType;
	long contentLength;

	public RequestContent(InputStream contentStream, long contentLength, String contentType) {
		this.contentStream = contentStream;
		// The length comes from the caller and is never checked against the stream, so it must
		// match the bytes actually available.
		this.contentLength = contentLength;
		this.contentType = contentType;
	}

	public RequestContent(byte[] content, String contentType) {
		this.contentStream = new ByteArrayInputStream(content);
		contentLength = content.length;
		this.contentType = contentType;
	}

	@Override
	public boolean isRepeatable() {
		return false;
	}

	@Override
	public void writeRequest(OutputStream out) throws IOException {
		// The copy reads the stream to its end and leaves it open; closing it is up to the caller.
		IOUtils.copy(contentStream, out);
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
