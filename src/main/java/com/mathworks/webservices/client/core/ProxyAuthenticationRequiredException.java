package com.mathworks.webservices.client.core;

public class ProxyAuthenticationRequiredException extends MathWorksClientException {

	public ProxyAuthenticationRequiredException(String message) {
		super(message);
	}

	/**
	 * Construct a new {@link ProxyAuthenticationRequiredException}.
	 * 
	 * @param message
	 *            the detailed message for the exception.
	 * @param exception
	 *            the cause of the exception.
	 */
	public ProxyAuthenticationRequiredException(String message, Throwable exception) {
		super(message, exception);
	}

}
