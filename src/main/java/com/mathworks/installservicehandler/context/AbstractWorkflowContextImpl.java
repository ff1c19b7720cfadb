/*
 * Holds a session's Guice injector and signed-in user, and gets the session's Workflow by asking
 * that injector through the inherited getInstanceFor, so setInjector must run before
 * getCurrentWorkflow.
 */
package com.mathworks.installservicehandler.context;

import com.google.inject.Injector;
import com.mathworks.installservicehandler.login.UserLoginInfo;
import com.mathworks.installservicehandler.workflow.Workflow;

/**
 * A context with login whose injector provides the session's {@link Workflow}.
 */
public abstract class AbstractWorkflowContextImpl implements InjectableContextWithLogin {

	private Injector injector;
	private UserLoginInfo loginInfo;

	@Override
	public Injector getInjector() {
		return injector;
	}

	@Override
	public void setInjector(Injector injector) {
		this.injector = injector;
	}

	@Override
	public UserLoginInfo getLoginInfo() {
		return loginInfo;
	}

	@Override
	public UserLoginInfo setLoginInfo(UserLoginInfo loginInfo) {
		// The old value is read before it is overwritten so the caller gets back the login being
		// replaced, null on the first call.
		UserLoginInfo previous = this.loginInfo;
		this.loginInfo = loginInfo;
		return previous;
	}

	public Workflow getCurrentWorkflow() {
		return getInstanceFor(Workflow.class);
	}
}
