package com.mathworks.installservicehandler.context;

import com.google.inject.Guice;
import com.google.inject.Module;
import com.google.inject.util.Modules;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the contexts of the open sessions by session id.
 */
public final class ServiceContextManager {

	private static final Map<String, InjectableContext> contexts = new ConcurrentHashMap<>();

	private ServiceContextManager() {
	}

	/**
	 * Creates a context of the given class with an injector built from its default
	 * modules, overridden by {@code modules}, and stores it under a new session id.
	 *
	 * @return the session id
	 */
	public static String register(Class<? extends InjectableContext> contextClass, Module[] modules) {
		InjectableContext context;
		try {
			context = contextClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create context " + contextClass.getName(), e);
		}
		context.setInjector(Guice.createInjector(Modules.override(context.getDefaultModules()).with(modules)));
		String sessionId = UUID.randomUUID().toString();
		contexts.put(sessionId, context);
		return sessionId;
	}

	public static InjectableContext getContext(String sessionId) {
		return contexts.get(sessionId);
	}

	public static void removeContext(String sessionId) {
		contexts.remove(sessionId);
	}
}
