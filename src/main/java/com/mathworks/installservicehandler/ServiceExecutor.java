package com.mathworks.installservicehandler;

/**
 * Runs a service with a JSON argument and returns its JSON result.
 */
public interface ServiceExecutor {
	String executeService(String json);
}
