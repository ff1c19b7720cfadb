/*
 * Keeps an error's code, message and severity as plain strings, each null until its setter runs,
 * with the same three properties as the JSON ErrorMessage.
 */
package com.mathworks.webservices.client.core.xml;

/**
 * One error_message of an error_response.
 */
public class ErrorMessage {

	private String code;
	private String message;
	private String severity;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}
}
