package com.mathworks.installservicehandler.context;

import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the exception of a service method into its error response.
 */
public class ExceptionInterceptor {

	/**
	 * @return {@code {"SUCCESS":"false","exception":{title, message, errorType, cause}}}
	 */
	public String intercept(Throwable exception) {
		Map<String, Object> response = new HashMap<>();
		response.put("SUCCESS", "false");
		response.put("exception", exception);
		return InstallServiceHandlerUtilities.convertPojoMapToJson(response);
	}
}
