package com.mathworks.installservicehandler;

import com.mathworks.installservicehandler.context.ExceptionInterceptor;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a registered service method by its id {@code "ServiceName.method"}.
 */
public final class InstallServiceHandlerClient {

	private InstallServiceHandlerClient() {
	}

	/**
	 * Runs the service method with the given JSON argument and returns its JSON result.
	 * An exception of a method annotated with a registered interceptor's annotation
	 * becomes the interceptor's response.
	 */
	public static String executeService(String serviceId, String json) {
		int dot = serviceId.lastIndexOf('.');
		Object service = dot < 0 ? null : InstallServiceHandlerFactory.getService(serviceId.substring(0, dot));
		if (service == null) {
			throw new IllegalArgumentException("Unknown service " + serviceId);
		}
		Method method;
		try {
			method = service.getClass().getMethod(serviceId.substring(dot + 1), String.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("Unknown service " + serviceId, e);
		}
		try {
			return (String) method.invoke(service, json);
		} catch (InvocationTargetException e) {
			for (Annotation annotation : method.getAnnotations()) {
				ExceptionInterceptor interceptor = InstallServiceHandlerFactory.getInterceptor(annotation.annotationType());
				if (interceptor != null) {
					return interceptor.intercept(e.getCause());
				}
			}
			throw new IllegalStateException("Service " + serviceId + " failed", e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
