package com.mathworks.webservices.client.core;

/**
 * Thrown when the client cannot make a request or read its response, or when
 * the service reports an error caused by the client.
 */
public class MathWorksClientException extends RuntimeException {

	private String requestId;
	private String errorCode;
	private String severity;

	public MathWorksClientException(String message) {
		super(message);
	}

	public MathWorksClientException(String message, Throwable exception) {
		super(message, exception);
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
