/*
 * Case-insensitive map of response header names to values, filled by the HTTP client through the
 * package-private setAttr and read through typed getters.
 */
package com.mathworks.webservices.client.core.http;

import com.mathworks.webservices.client.core.HttpConstant;

import java.util.Map;
import java.util.TreeMap;

/**
 * The HTTP headers of a response; names are case-insensitive.
 */
public class HttpHeader {

	/**
	 * "content-type" and "Content-Type" map to one key; a repeated header keeps the last value
	 * put.
	 */
	private final Map<String, String> attrs = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public String getAttr(String name) {
		return attrs.get(name);
	}

	void setAttr(String name, String value) {
		attrs.put(name, value);
	}

	public String getRequestId() {
		return getAttr(HttpConstant.REQUEST_ID);
	}

	public void setRequestId(String requestId) {
		setAttr(HttpConstant.REQUEST_ID, requestId);
	}

	public String getSignature() {
		return getAttr(HttpConstant.SIGNATURE);
	}

	public void setSignature(String signature) {
		setAttr(HttpConstant.SIGNATURE, signature);
	}

	public long getContentLength() {
		String length = getAttr(HttpConstant.CONTENT_LENGTH);
		// An absent header gives -1; a non-numeric value throws NumberFormatException.
		return length == null ? -1 : Long.parseLong(length);
	}

	public String getContentType() {
		return getAttr(HttpConstant.CONTENT_TYPE);
	}
}
