package com.mathworks.installservicehandler.exception;

/**
 * A service did not give the result its caller needs.
 */
public class InstallServiceExecutionException extends Exception {

	public InstallServiceExecutionException(String service, Throwable cause) {
		super("Service " + service + " failed", cause);
	}
}
