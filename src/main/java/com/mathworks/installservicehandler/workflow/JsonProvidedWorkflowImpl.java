package com.mathworks.installservicehandler.workflow;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mathworks.installservicehandler.context.AbstractWorkflowContextImpl;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A workflow whose states are listed in a class path JSON file
 * {@code {"states":[{"value":"A"},...,{"value":"Z","isFinal":true}]}}.
 * The first state follows any state that is not listed (such as "Init").
 */
public abstract class JsonProvidedWorkflowImpl implements Workflow {

	/** Handlers that decide per session whether the state of their name is skipped. */
	protected Map<String, StateTransitionHandler> stateTransitionHandlerMap = new HashMap<>();
	private State[] states;

	/**
	 * @return the class path resource listing the states
	 */
	public abstract String provideJsonFile();

	@Override
	public State getNextState(String currentState, AbstractWorkflowContextImpl context) {
		State[] all = getStates();
		int next = 0;
		for (int i = 0; i < all.length; i++) {
			if (all[i].getValue().equals(currentState)) {
				next = i + 1;
			}
		}
		State state = new State(all[next].getValue(), all[next].getIsFinal());
		StateTransitionHandler handler = stateTransitionHandlerMap.get(state.getValue());
		if (handler != null) {
			handler.setShouldSkip(state, context);
		}
		return state;
	}

	private synchronized State[] getStates() {
		if (states == null) {
			try (Reader in = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(provideJsonFile()), StandardCharsets.UTF_8)) {
				Gson gson = new Gson();
				states = gson.fromJson(gson.fromJson(in, JsonObject.class).get("states"), State[].class);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return states;
	}
}
