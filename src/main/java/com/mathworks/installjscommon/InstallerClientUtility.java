package com.mathworks.installjscommon;

import com.mathworks.installservicehandler.InstallServiceHandlerClient;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.ServiceExecutor;
import com.mathworks.installservicehandler.exception.InstallServiceExecutionException;
import com.mathworks.installservicehandler.workflow.InstallServiceHandlerWorkflowUtilities;
import com.mathworks.installservicehandler.workflow.State;

import java.util.HashMap;
import java.util.Map;

public class InstallerClientUtility{

	private static final String INIT = "Init";

	private static final int SUCCESS_CODE = 0;

	private static final int FAILURE_CODE = 1;

	private static final String FINAL = "Final";

	/*
	 * Scenario: Call another service with current session id and another map of
	 * parameters (if needed) Parameters: String serviceName, String sessionid,
	 * Map<String, String> parameters Returns: Map<String,Object> values returned from
	 * the service Exceptions: Throws
	 * InstallServiceExecutionException
	 */
	public static Map<String, Object> executeProcessArguments(String serviceName, String sessionid, Map<String, String> parameters) throws InstallServiceExecutionException {
		int exitCode = 0;
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("sessionid", sessionid);
		parameterMap.putAll(parameters);

		Map<String, Object> serviceSpecificResults = InstallServiceHandlerUtilities.convertJsonToParameterMap(InstallServiceHandlerClient
				.executeService(serviceName, InstallServiceHandlerUtilities.convertPojoMapToJson(parameterMap)),String.class);
		return serviceSpecificResults;
	}


	/*
	 * Scenario: Used to execute an array of services in a sequence given a start
	 * state / initial "non-complete service". Once, a service call fails, the
	 * sequence terminates and the "Final" service is invoked. Parameters:
	 * String serviceName, Map<String, ServiceExecutor> stateServices, String response,
	 * String[] others Returns: 0 on success, 1 if a state service
	 * failed Exceptions: Throws InstallServiceExecutionException
	 */
	public static int executeGetNextStateInSequence(String serviceName, Map<String, ServiceExecutor> stateServices, String response, String... others) throws InstallServiceExecutionException {
		Map<String, String> loginInfoMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(response, String.class);
		String sessionid = loginInfoMap.get("sessionid");
		int exitCode = 0;
		State nextState;
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("sessionid", sessionid);
		parameters.put("currentstate", INIT);
		if(others.length > 0){
			parameters.put("fileinstallationkey", others[0]);
			parameters.put("licensepath", others[1]);
			parameters.put("desktopshortcut", others[2]);
		}

		String requestJson = InstallServiceHandlerUtilities.convertPojoMapToJson(parameters);

		do {
			nextState = executeGetNextState(serviceName, parameters);
			String nextStateLabel = nextState.getValue();

			ServiceExecutor internalService = stateServices.get(nextStateLabel);
			if (internalService != null) {
				String success = (String) InstallServiceHandlerUtilities.extractMemberFromJson(internalService.executeService(requestJson), "SUCCESS", String.class);
				if (success != null) {
					if (success.equals("false")) {

						ServiceExecutor finalService = stateServices.get(FINAL);

						Map<String, String> temp = InstallServiceHandlerUtilities.convertJsonToParameterMap(response, String.class);
						temp.put("installationState",nextStateLabel);
						response=InstallServiceHandlerUtilities.convertPojoMapToJson(temp);						
						finalService.executeService(response);
						return FAILURE_CODE;
					}
				}
			}
			parameters.put("currentstate", nextStateLabel);
		} while (!nextState.getIsFinal());

		return exitCode;
	}

	private static State executeGetNextState(String serviceName, Map<String, Object> parameters) throws InstallServiceExecutionException {
		State nextState = InstallServiceHandlerWorkflowUtilities.extractStateFromJson(InstallServiceHandlerClient.executeService(serviceName,
				InstallServiceHandlerUtilities.convertPojoMapToJson(parameters)));
		if (nextState == null) {
			throw new InstallServiceExecutionException(serviceName, new Throwable("next State is null"));
		} else {
			return nextState;
		}
	}
}
