package com.mathworks.installservicehandler.context;

import com.google.inject.Injector;
import com.google.inject.Module;

/**
 * A session context whose objects come from its Guice injector.
 */
public interface InjectableContext {

	/**
	 * @return the modules the session's injector is built from
	 */
	Module[] getDefaultModules();

	Injector getInjector();

	void setInjector(Injector injector);

	default <T> T getInstanceFor(Class<T> type) {
		return getInjector().getInstance(type);
	}
}
