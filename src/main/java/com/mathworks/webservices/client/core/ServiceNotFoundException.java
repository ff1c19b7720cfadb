package com.mathworks.webservices.client.core;

/**
 * Thrown when the service or the resource path does not exist (HTTP 404).
 */
public class ServiceNotFoundException extends MathWorksServiceException {

	public ServiceNotFoundException(String message) {
		super(message);
	}

	public ServiceNotFoundException(String message, Throwable exception) {
		super(message, exception);
	}
}
