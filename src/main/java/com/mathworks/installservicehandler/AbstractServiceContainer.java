package com.mathworks.installservicehandler;

import com.mathworks.installservicehandler.context.InjectableContext;
import com.mathworks.installservicehandler.context.ServiceContextManager;

/**
 * Base class of the service classes; gives access to the session contexts.
 *
 * @param <C> the context type the services use
 */
public abstract class AbstractServiceContainer<C extends InjectableContext> {

	@SuppressWarnings("unchecked")
	protected C getContext(String sessionId) {
		return (C) ServiceContextManager.getContext(sessionId);
	}
}
