/*
 * Unchecked exception for errors the service reports, carrying the HTTP status code, request id,
 * error code and severity; these stay 0 or null until the thrower calls the setters after
 * construction, and ServiceNotFoundException and ServiceUnavailableException narrow it to the 404
 * and 503 cases.
 */
package com.mathworks.webservices.client.core;

/**
 * Thrown when the service answers a request with an error of its own.
 */
public class MathWorksServiceException extends RuntimeException {

	private int statusCode;
	private String requestId;
	private String errorCode;
	private String severity;

	public MathWorksServiceException(String message) {
		super(message);
	}

	public MathWorksServiceException(String message, Throwable exception) {
		super(message, exception);
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}
}
