package com.mathworks.webservices.client.core;

/**
 * This is a list of constants to be used within the SDK.
 */
public class HttpConstant {

	/**
	 * HTTP HEADER TERMS
	 */
	public final static String CONTENT_LENGTH = "Content-Length";
	public final static String CONTENT_TYPE = "Content-Type";
	public final static String REQUEST_ID = "x-mw-request-id";
	public final static String REQUEST_SALT = "x-mw-request-salt";
	public final static String SIGNATURE = "x-mw-request-signature";
	public final static String NEW_ENDPOINT = "x-mw-new-endpoint";
	public final static String TOKEN = "x-mw-authentication";
	public final static String LOCALE = "Accept-Language";
	public final static String CLIENT_STRING = "x-mw-clientstring";
}
