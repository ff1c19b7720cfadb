package com.mathworks.webservices.client.core;

/**
 * Thrown when the service is temporarily unavailable (HTTP 503).
 */
public class ServiceUnavailableException extends MathWorksServiceException {

	public ServiceUnavailableException(String message) {
		super(message);
	}

	public ServiceUnavailableException(String message, Throwable exception) {
		super(message, exception);
	}
}
