package com.mathworks.installservicehandler.workflow;

import com.mathworks.installservicehandler.context.AbstractWorkflowContextImpl;

/**
 * Decides for a session whether a state is skipped.
 */
public interface StateTransitionHandler {
	void setShouldSkip(State state, AbstractWorkflowContextImpl context);
}
