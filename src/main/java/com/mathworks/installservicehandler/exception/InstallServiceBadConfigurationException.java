package com.mathworks.installservicehandler.exception;

/**
 * A service configuration file cannot be read or names a class that is not there.
 */
public class InstallServiceBadConfigurationException extends Exception {

	public InstallServiceBadConfigurationException(String configuration, Throwable cause) {
		super("Bad service configuration " + configuration, cause);
	}
}
