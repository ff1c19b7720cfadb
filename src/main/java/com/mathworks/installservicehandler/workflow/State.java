/*
 * Holds a state's name and final flag, fixed at construction, and a skip flag that a
 * StateTransitionHandler sets for a session on a freshly built State.
 */
package com.mathworks.installservicehandler.workflow;

/**
 * A state of a {@link Workflow}.
 */
public class State {

	private String value;
	private boolean isFinal;
	private boolean shouldSkip;

	public State(String value, boolean isFinal) {
		this.value = value;
		this.isFinal = isFinal;
	}

	public String getValue() {
		return value;
	}

	public boolean getIsFinal() {
		return isFinal;
	}

	public boolean getShouldSkip() {
		return shouldSkip;
	}

	public void setShouldSkip(boolean shouldSkip) {
		this.shouldSkip = shouldSkip;
	}
}
