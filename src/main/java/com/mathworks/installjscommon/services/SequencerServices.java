/*
 * Moves a session through its screens using a string-to-string map held in the context.
 * initWorkflow loads the map for a workflow id and sets the current state to "Init". getNextState
 * uses the current state as a key to find the next state, and goToState jumps to a state named by
 * the client. Both moves go through setStateToContext, which accepts a state only if it appears
 * among the map's values. Otherwise it answers with an empty "NEXT_STATE" plus the exception
 * handler's details. initWorkflow must run first, because the other two read the map it stores.
 */
package com.mathworks.installjscommon.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.SharedInstallerServiceContext;
import com.mathworks.instutil.logging.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class SequencerServices extends AbstractServiceContainer<SharedInstallerServiceContext> {

	@AllowsModuleOverride
	public String initWorkflow(String parameters) {

		Map<String, Object> results = new HashMap<String, Object>();
		Map<String, Object> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameters, String.class);
		CommonExceptionUtil exceptionHandler = new CommonExceptionUtil();
		String sessionId = (String) params.get("sessionid");
		String workflowID = (String) params.get("workflowid");
		SharedInstallerServiceContext context = getContext(sessionId);
		AppLogger logger = (AppLogger) context.getInstanceFor(AppLogger.class);

		try {
			InstallerWorkflow workflow = (InstallerWorkflow) context.getInstanceFor(InstallerWorkflow.class);
			context.setWorkflow(workflow.getWorkflow(workflowID.toLowerCase()));
			// Start the workflow at the Init state.
			context.setCurrentState("Init");

			results.put("SUCCESS", "true");
		} catch (Exception e) {
			results.put("SUCCESS", "false");
			results = exceptionHandler.processException(results, context, e);
		}

		return InstallServiceHandlerUtilities.convertPojoMapToJson(results);

	}

	@AllowsModuleOverride
	public String getNextState(String parameters) {
		Map<String, Object> params = getParameters(parameters);
		SharedInstallerServiceContext context = getServiceContext(params);
		String currentState = context.getCurrentState();
		AppLogger logger=(AppLogger)context.getInstanceFor(AppLogger.class);
		Map<String, String> workflowStateMap = getWorkflowStateMap(context);
		String nextState = workflowStateMap.get(currentState);
		return setStateToContext(context, nextState);
	}

	// Sets the state requested by the client in the context.
	@AllowsModuleOverride
	public String goToState(String parameters) {
		Map<String, Object> params = getParameters(parameters);
		SharedInstallerServiceContext context = getServiceContext(params);
		// Any state found among the map's values is accepted. For example, with
		// {"Init":"Welcome","Welcome":"Install"}, "Install" is accepted, but "Init" is rejected
		// because it appears only as a key.
		String nextState = (String) params.get("state");
		return setStateToContext(context, nextState);
	}

	private String setStateToContext(SharedInstallerServiceContext context, String nextState) {
		Map<String, Object> results = new HashMap<String, Object>();

		try {
			AppLogger logger = (AppLogger) context.getInstanceFor(AppLogger.class);
			Map<String, String> workflowStateMap  = getWorkflowStateMap(context);
			// The check is against the map's values, not its keys. The current state changes only
			// when the check passes.
			if ((nextState != null) && (workflowStateMap.containsValue(nextState))) {
				context.setCurrentState(nextState);
				results.put("NEXT_STATE", nextState);
			} else {
				return generateFailureResponse(context, new Exception("Invalid State"));
			}
		} catch (Exception e) {
			return generateFailureResponse(context, e);
		}

		return InstallServiceHandlerUtilities.convertPojoMapToJson(results);
	}

	private String generateFailureResponse(SharedInstallerServiceContext context, Exception e) {
		Map<String, Object> results = new HashMap<String, Object>();
		// "NEXT_STATE" is set to an empty string before the handler runs, so the failure response
		// starts with that entry.
		results.put("NEXT_STATE", "");
		CommonExceptionUtil exceptionUtil = new CommonExceptionUtil();
		return InstallServiceHandlerUtilities.convertPojoMapToJson(exceptionUtil.processException(results, context, e));
	}

	private Map<String, Object> getParameters(String parameters) {
		return InstallServiceHandlerUtilities.convertJsonToParameterMap(parameters, String.class);
	}

	private SharedInstallerServiceContext getServiceContext(Map<String, Object> params) {
		String sessionId = (String) params.get("sessionid");
		return getContext(sessionId);
	}


	private Map<String, String> getWorkflowStateMap(SharedInstallerServiceContext context) {
		return (Map<String, String>) context.getWorkflow();
	}
}
