package com.mathworks.installservicehandler.workflow;

import com.mathworks.installservicehandler.context.AbstractWorkflowContextImpl;

/**
 * An ordered sequence of states.
 */
public interface Workflow {

	/**
	 * @return the state after {@code currentState} for the given session
	 */
	State getNextState(String currentState, AbstractWorkflowContextImpl context);
}
