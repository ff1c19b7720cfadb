package com.mathworks.installjscommon.services;

import com.google.inject.Key;
import com.google.inject.name.Names;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installservicehandler.context.InjectableContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic class to handle the exceptions for JS interactions - initially built
 * for installer services
 */
public class CommonExceptionUtil {

	/**
	 * Returns the processed exception
	 * 
	 * @param map
	 * @param context
	 * @param exception
	 * @return A map containing the processed exception object
	 */
	Map<String, Object> processException(Map<String, Object> map, InjectableContext context, Exception exception) {
		map.put("exception", getExceptionDetailsMap((InstallJsCommonException) ((ExceptionHandler) context.getInjector().getInstance(
				Key.get(ExceptionHandler.class, Names.named("InstallJsCommonExceptionHandler")))).processException(exception)));
		return map;
	}

	Map getExceptionDetailsMap(InstallJsCommonException exception) {
		Map<String, String> exceptionDetailsMap = new HashMap<String, String>();
		exceptionDetailsMap.put("title", exception.getTitle());
		exceptionDetailsMap.put("message", exception.getMessage());
		if (exception.getCause() != null) {
			exceptionDetailsMap.put("cause", exception.getCause().getMessage());
		}
		return exceptionDetailsMap;
	}
}
