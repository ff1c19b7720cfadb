package com.mathworks.install.core_services.exception;

/**
 * An error of the core services for the UI: a title, a message and the cause.
 */
public class CoreServicesException extends Exception {

	private final String title;

	public CoreServicesException(String title, String message, Throwable cause) {
		super(message, cause);
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
