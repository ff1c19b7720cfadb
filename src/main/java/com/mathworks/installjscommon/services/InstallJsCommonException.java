package com.mathworks.installjscommon.services;

/**
 * Generic exception to wrap the exceptions for JS interactions - initially
 * built for installer services
 */
public class InstallJsCommonException extends Exception {

	private final String title;

	InstallJsCommonException(String title, String message, Throwable cause) {
		super(message, cause);
		this.title = title;
	}

	String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return getTitle() + ":<> " + getMessage();
	}
}
