/*
 * Runs an installation session from command-line arguments. It opens a session, then has the
 * argument service check the arguments, then hands a table of workflow-state handlers to a shared
 * sequencer that steps through the states. Each handler is a ServiceExecutor: it takes the request
 * parameters as JSON, calls one or more named services in order, and returns a JSON reply whose
 * SUCCESS member tells whether the step passed. Handlers that chain services stop at the first
 * reply that does not report SUCCESS "true". Several of them pass that reply through
 * processFailureResponse so it always has a SUCCESS member.
 */
package com.mathworks.matlab_installer;

import com.mathworks.install_core_common.MATLABInstallerException;
import com.mathworks.installjscommon.InstallerClientUtility;
import com.mathworks.installservicehandler.InstallServiceHandlerClient;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.ServiceExecutor;
import com.mathworks.installservicehandler.workflow.ServiceExecutorFactory;
import com.mathworks.matlab_installer.model.InstallOptionPojo;

import java.util.HashMap;
import java.util.Map;

public class MatlabInstallerClient {

	/**
	 * Exit code for every failure: the session could not start, the arguments were rejected, or an
	 * exception escaped. A success value comes only from the sequencer.
	 */
	private static final int FAILURE_CODE = 1;
	/**
	 * Static table from state name to handler, shared across calls. It is refilled on every
	 * clientMain call, and put replaces existing keys, so repeated runs still keep one handler per
	 * state.
	 */
	private static final Map<String, ServiceExecutor> stateServiceMap = new HashMap<>();

	/**
	 * Returns FAILURE_CODE unless argument processing reports SUCCESS "true"; in that case it
	 * returns whatever exit code the sequencer produces.
	 */
	public static int clientMain(Map<String, String> args) {

		int exitCode;
		// Must run before the sequencer is called, because this map is the only set of handlers
		// handed to it.
		initializeStateServiceMap();
		exitCode = FAILURE_CODE;

		try {
			// The session-initialization service gets an empty JSON object. Its reply is also
			// passed to the sequencer below as the starting data.
			String jsonInit = "{}";
			String result = InstallServiceHandlerClient
					.executeService(ServiceIdentifiers.initializeSessionId.get(), jsonInit);

			// The session id from the reply ties the argument call to this session; if the member
			// is absent, null is passed on.
			String sessionId = InstallServiceHandlerUtilities.convertJsonToParameterMap(result, String.class)
					.get("sessionid");
			// A raw Map cast: the result is read as string-to-string, so SUCCESS arrives as text
			// and is parsed below.
			Map<String, String> inputParams = (Map) InstallerClientUtility
					.executeProcessArguments(ServiceIdentifiers.processArgumentsId.get(), sessionId, args);
			// parseBoolean treats null, or anything other than "true" in any case, as false, so a
			// missing SUCCESS leaves exitCode at FAILURE_CODE.
			if (Boolean.parseBoolean(inputParams.get("SUCCESS"))) {
				String fikValue = inputParams.get("fikValue");
				String licensePath = inputParams.get("licensepath");
				String desktopShortcut = inputParams.get("desktopshortcut");
				// The sequencer gets these by position in this order. Any of them can be null if
				// the argument service did not return it.
				String[] additionalArgs = new String[] { fikValue, licensePath, desktopShortcut };
				exitCode = InstallerClientUtility
						.executeGetNextStateInSequence(
								com.mathworks.installjscommon.ServiceIdentifiers.getNextStateFromWorkFlowId.get(),
								stateServiceMap, result, additionalArgs);
			}
		 } catch (Exception ex) {
			 // Any exception from a service call or a JSON conversion ends the run with
			 // FAILURE_CODE. It is neither rethrown nor logged.
			 exitCode = FAILURE_CODE;
		 }

		return exitCode;
	}

	private static void initializeStateServiceMap() {

		// Preparation loads native libraries first and starts reading archives only if the load
		// reports SUCCESS "true". Otherwise it returns the load reply as is.
		stateServiceMap.put("Preparation", new ServiceExecutor() {

			@Override
			public String executeService(String parameterMap) {
				String jsonResult = InstallServiceHandlerClient.executeService(
						com.mathworks.installjscommon.ServiceIdentifiers.loadNativeLibrariesId.get(), parameterMap);
				String isLoaded = InstallServiceHandlerUtilities.extractMemberFromJson(jsonResult, "SUCCESS",
						String.class);
				if (isLoaded != null && isLoaded.equals("true")) {
					jsonResult = InstallServiceHandlerClient.executeService(
							com.mathworks.installjscommon.ServiceIdentifiers.startReadingArchivesId.get(), parameterMap);
				}
				return jsonResult;
			}
		});

		// The license agreement check needs no extra logic, so the factory's default executor
		// calls the service directly.
		stateServiceMap.put("SLA",
				ServiceExecutorFactory.createDefaultServiceExecutor(ServiceIdentifiers.checkAgreeToLicenseId.get()));

		// A validation reply with no validationErrorMsg counts as valid and is followed by the
		// archive-reading completion check. If there is an error message, the reply is replaced by
		// a bare SUCCESS "false" and the message is dropped.
		stateServiceMap.put("FIK", new ServiceExecutor() {

			@Override
			public String executeService(String parameterMap) {
				String jsonResult = InstallServiceHandlerClient
						.executeService(com.mathworks.installjscommon.ServiceIdentifiers.validateFikId.get(), parameterMap);
				String validationError = InstallServiceHandlerUtilities.extractMemberFromJson(jsonResult,
						"validationErrorMsg", String.class);
				if (validationError == null) {
					jsonResult = InstallServiceHandlerClient.executeService(
							com.mathworks.installjscommon.ServiceIdentifiers.isFinishedReadingArchivesId.get(),
							parameterMap);
				} else {
					Map<String, String> completionResultParams = new HashMap<>();
					completionResultParams.put("SUCCESS", "false");
					jsonResult = InstallServiceHandlerUtilities.convertPojoMapToJson(completionResultParams);
				}
				return jsonResult;
			}
		});

		stateServiceMap.put("Build_Installer",
				ServiceExecutorFactory.createDefaultServiceExecutor(ServiceIdentifiers.buildInstallerId.get()));

		// A success passes through unchanged. Any other reply, including one without SUCCESS, goes
		// through processFailureResponse so it carries a SUCCESS member.
		stateServiceMap.put("Check_Archives", new ServiceExecutor() {

			@Override
			public String executeService(String parameterMap) {
				String jsonResult = InstallServiceHandlerClient
						.executeService(ServiceIdentifiers.checkArchivesId.get(), parameterMap);
				String isSuccess = InstallServiceHandlerUtilities.extractMemberFromJson(jsonResult, "SUCCESS",
						String.class);
				if (isSuccess != null && isSuccess.equals("true")) {
					return jsonResult;
				} else {
					return processFailureResponse(jsonResult);
				}
			}
		});

		// If the state data says ShouldSkip "true", it is returned directly. Otherwise the license
		// file is validated only when the state data reported SUCCESS "true"; if not, a bare
		// SUCCESS "false" is returned.
		stateServiceMap.put("License_File", new ServiceExecutor() {

			@Override
			public String executeService(String parameterMap) {
				String jsonResult = InstallServiceHandlerClient
						.executeService(ServiceIdentifiers.getLicenseFileSelectionStateDataId.get(), parameterMap);
				String shouldSkip = InstallServiceHandlerUtilities.extractMemberFromJson(jsonResult, "ShouldSkip",
						String.class);
				if (shouldSkip.equals("true")) {
					return jsonResult;
				} else {
					Map<String, String> completionResultParams = new HashMap<>();
					completionResultParams.put("SUCCESS", "false");
					String errorResult = InstallServiceHandlerUtilities.convertPojoMapToJson(completionResultParams);
					String isSuccess = InstallServiceHandlerUtilities.extractMemberFromJson(jsonResult, "SUCCESS",
							String.class);
					if (isSuccess.equals("true")) {
						errorResult = InstallServiceHandlerClient.executeService(
								ServiceIdentifiers.validatedLicenseFileId.get(), parameterMap);
					}
					return errorResult;
				}
			}
		});

		// Folder chains four services in a fixed order: state data, validatedFolder,
		// checkIfIncompatibleUpdateSource, validateFolderAfter. Each later step runs only after
		// the previous one reports SUCCESS "true".
		stateServiceMap.put("Folder", new ServiceExecutor() {

			@Override
			public String executeService(String parameterMap) {
				String jsonResult = InstallServiceHandlerClient
						.executeService(ServiceIdentifiers.getFolderSelectionStateDataId.get(), parameterMap);
				String isSuccess = InstallServiceHandlerUtilities.extractMemberFromJson(jsonResult, "SUCCESS",
						String.class);
				if (isSuccess != null && isSuccess.equals("true")) {
					Map<String, String> requestParams = InstallServiceHandlerUtilities
							.convertJsonToParameterMap(parameterMap, String.class);
					// installFolder is copied from the state-data reply into the caller's
					// parameters. The same requestParams map is then sent to all three later
					// services.
					requestParams.put("installFolder", InstallServiceHandlerUtilities
							.extractMemberFromJson(jsonResult, "installFolder", String.class));
					jsonResult = InstallServiceHandlerClient.executeService(
							ServiceIdentifiers.validatedFolderId.get(),
							InstallServiceHandlerUtilities.convertPojoMapToJson(requestParams));
					isSuccess = InstallServiceHandlerUtilities.extractMemberFromJson(jsonResult, "SUCCESS",
							String.class);
					if (isSuccess != null && isSuccess.equals("true")) {
						jsonResult = InstallServiceHandlerClient.executeService(
								ServiceIdentifiers.checkIfIncompatibleUpdateSourceId.get(),
								InstallServiceHandlerUtilities.convertPojoMapToJson(requestParams));
						isSuccess = InstallServiceHandlerUtilities.extractMemberFromJson(jsonResult, "SUCCESS",
								String.class);
						if (isSuccess != null && isSuccess.equals("true")) {
							jsonResult = InstallServiceHandlerClient.executeService(
									ServiceIdentifiers.validateFolderAfterId.get(),
									InstallServiceHandlerUtilities.convertPojoMapToJson(requestParams));
							isSuccess = InstallServiceHandlerUtilities.extractMemberFromJson(jsonResult, "SUCCESS",
									String.class);
							if (isSuccess != null && isSuccess.equals("true")) {
								return jsonResult;
							}
						} else {
							return processFailureResponse(jsonResult);
						}
					} else {
						return processFailureResponse(jsonResult);
					}
				} else {
					return processFailureResponse(jsonResult);
				}
				// Reached only when validateFolderAfter does not report SUCCESS "true".
				return processFailureResponse(jsonResult);
			}
		});

		stateServiceMap.put("LoadFileListData", new ServiceExecutor() {

			@Override
			public String executeService(String parameterMap) {
				return InstallServiceHandlerClient
						.executeService(com.mathworks.install.core_services.ServiceIdentifiers.loadFileListDataId.get(), parameterMap);
			}
		});

		// Unlike Folder, Products returns the raw reply from a failing step without adding a
		// SUCCESS member.
		stateServiceMap.put("Products", new ServiceExecutor() {
			@Override
			public String executeService(String parameterMap) {
				String jsonResult = InstallServiceHandlerClient
						.executeService(ServiceIdentifiers.getProductsId.get(), parameterMap);
				String isSuccess = InstallServiceHandlerUtilities.extractMemberFromJson(jsonResult, "SUCCESS",
						String.class);
				if (isSuccess != null && isSuccess.equals("true")) {
					// Products found. Check for incompatible products.
					jsonResult = InstallServiceHandlerClient
							.executeService(ServiceIdentifiers.checkIncompatibleProductsId.get(), parameterMap);
					isSuccess = InstallServiceHandlerUtilities.extractMemberFromJson(jsonResult, "SUCCESS",
							String.class);
					if (isSuccess != null && isSuccess.equals("true")) {
						// Incompatible products not found. Validate product dependencies.
						jsonResult = InstallServiceHandlerClient
								.executeService(ServiceIdentifiers.validateProductDependenciesId.get(), parameterMap);
						isSuccess = InstallServiceHandlerUtilities.extractMemberFromJson(jsonResult, "SUCCESS",
								String.class);
						if (isSuccess != null && isSuccess.equals("true")) {
							// Dependencies valid. Filter products.
							jsonResult = InstallServiceHandlerClient
									.executeService(ServiceIdentifiers.filterProductsId.get(), parameterMap);
							isSuccess = InstallServiceHandlerUtilities.extractMemberFromJson(jsonResult, "SUCCESS",
									String.class);
							// If the filterProducts reply carries an exception whose type is
							// warning, it is turned into a plain success so the warning does not
							// stop the workflow. This check runs before the SUCCESS test.
							if (jsonResult != null && isSpaceValidationWarning(jsonResult)) {
								return getSuccessResponse();
							}
							if (isSuccess != null && isSuccess.equals("true")) {
								return jsonResult;
							}
						} else {
							// Dependency validation failed. Operation failed.
							return jsonResult;
						}
					} else {
						// Incompatible products found. Operation failed.
						return jsonResult;
					}
				} else {
					// Products not found. Operation failed.
					return jsonResult;
				}
				// Reached when filtering reports neither a warning nor SUCCESS "true".
				return processFailureResponse(jsonResult);
			}
		});

		stateServiceMap.put("CalculateSize", new ServiceExecutor() {

			@Override
			public String executeService(String parameterMap) {
				return InstallServiceHandlerClient.executeService(ServiceIdentifiers.calculateSizeId.get(), parameterMap);
			}
		});

		// Unless the options reply has ShouldSkip, it is parsed into typed option objects, the
		// request's desktopshortcut choice is applied, and the options are sent back through
		// updateInstallOptions.
		stateServiceMap.put("Options", new ServiceExecutor() {
			@Override
			public String executeService(String parameterMap) {
				String jsonResult = InstallServiceHandlerClient
						.executeService(ServiceIdentifiers.getInstallOptionsId.get(), parameterMap);
				// The sessionid taken from the request is written over whatever the reply's
				// sessionid parsed to, before the update call.
				String sessionId = InstallServiceHandlerUtilities.extractMemberFromJson(parameterMap, "sessionid",
						String.class);
				String shouldSkip = InstallServiceHandlerUtilities.extractMemberFromJson(jsonResult, "ShouldSkip",
						String.class);
				if (jsonResult != null && shouldSkip == null) {
					Map<String, String> requestParams = InstallServiceHandlerUtilities
							.convertJsonToParameterMap(parameterMap, String.class);
					// Maps each expected member to the class the converter should build for it, so
					// the options come back as InstallOptionPojo objects that can be changed.
					Map<String, Class<?>> requestParamType = new HashMap<>();
					requestParamType.put("platform", InstallOptionPojo.class);
					requestParamType.put("desktopshortcut", InstallOptionPojo.class);
					requestParamType.put("symbolic_link", InstallOptionPojo.class);
					requestParamType.put("user_experience", InstallOptionPojo.class);
					requestParamType.put("sessionid", String.class);
					Map<String, Object> requestParamObj = InstallServiceHandlerUtilities
							.convertJsonToParameterMap(jsonResult, requestParamType);

					requestParamObj.put("sessionid", sessionId);
					// Apply the desktop shortcut choice from the request.
					if (requestParamObj.get("desktopshortcut") != null && requestParams.get("desktopshortcut") != null)
						((InstallOptionPojo) requestParamObj.get("desktopshortcut"))
								.setSelected(Boolean.parseBoolean(requestParams.get("desktopshortcut")));
					jsonResult = InstallServiceHandlerClient.executeService(ServiceIdentifiers.updateInstallOptionsId.get(),
							InstallServiceHandlerUtilities.convertPojoMapToJson(requestParamObj));
				}
				return jsonResult;
			}
		});

		stateServiceMap.put("Confirmation", new ServiceExecutor() {

			@Override
			public String executeService(String parameterMap) {
				return InstallServiceHandlerClient.executeService(ServiceIdentifiers.installConfirmationServiceId.get(),
						parameterMap);
			}
		});

		// After a successful install, the exit status is recorded as SUCCESS and setup notes are
		// fetched with the same updated parameters. The setExitStatus reply is overwritten, so
		// only the setup-notes reply is returned.
		stateServiceMap.put("Installation", new ServiceExecutor() {

			@Override
			public String executeService(String parameterMap) {
				String jsonResult = InstallServiceHandlerClient
						.executeService(ServiceIdentifiers.installByFikId.get(), parameterMap);
				String isSuccess = InstallServiceHandlerUtilities.extractMemberFromJson(jsonResult, "SUCCESS",
						String.class);
				if (isSuccess != null && isSuccess.equals("true")) {
					Map<String, String> requestParams = InstallServiceHandlerUtilities
							.convertJsonToParameterMap(parameterMap, String.class);
					requestParams.put("exitStatus", "SUCCESS");
					parameterMap = InstallServiceHandlerUtilities.convertPojoMapToJson(requestParams);
					jsonResult = InstallServiceHandlerClient.executeService(
							com.mathworks.installjscommon.ServiceIdentifiers.setExitStatusId.get(), parameterMap);
					jsonResult = InstallServiceHandlerClient.executeService(
							com.mathworks.install.core_services.ServiceIdentifiers.getSetupNotesId.get(), parameterMap);
					return jsonResult;
				} else {
					return processFailureResponse(jsonResult);
				}
			}
		});

		stateServiceMap.put("PostInstallAction", new ServiceExecutor() {

			@Override
			public String executeService(String parameterMap) {
				return InstallServiceHandlerClient.executeService(ServiceIdentifiers.performPostInstallActionsId.get(), parameterMap);
			}
		});

		stateServiceMap.put("CreateMarkerFile", new ServiceExecutor() {

			@Override
			public String executeService(String parameterMap) {
				return InstallServiceHandlerClient.executeService(ServiceIdentifiers.createMarkerFileId.get(), parameterMap);
			}
		});

		// The last state closes the session through finalizeSession.
		stateServiceMap.put("Final", new ServiceExecutor() {

			@Override
			public String executeService(String parameterMap) {
				return InstallServiceHandlerClient.executeService(ServiceIdentifiers.finalizeSessionId.get(), parameterMap);
			}
		});
	}

	/**
	 * Parses the reply as a generic map and adds SUCCESS "false" only when no SUCCESS member
	 * exists. For example, {"error":"x"} gets SUCCESS "false" added, while an existing SUCCESS
	 * value is kept unchanged.
	 */
	private static String processFailureResponse(String rawErrorResponse) {
		Map<String, Object> failedResponseObject = InstallServiceHandlerUtilities
				.convertJsonToParameterMap(rawErrorResponse, Object.class);
		if (failedResponseObject.get("SUCCESS") == null) {
			failedResponseObject.put("SUCCESS", "false");
		}
		return InstallServiceHandlerUtilities.convertPojoToJson(failedResponseObject);
	}

	private static String getValue(Map<String, String> parameters, String member) {
		String value = parameters.get(member);
		return value != null ? value : "";
	}

	/**
	 * True only when the reply's exception member has error type "warning", ignoring case. A
	 * missing member or any conversion failure is caught and gives false.
	 */
	private static boolean isSpaceValidationWarning(String response) {
		boolean warning = false;
		try {
			MATLABInstallerException cause = InstallServiceHandlerUtilities.extractMemberFromJson(response, "exception", MATLABInstallerException.class);
		if (cause.getErrorType().equalsIgnoreCase("warning")) {
			warning = true;
		}
		} catch (Exception ex) { }
		return warning;
	}

	/**
	 * A fixed minimal success reply, returned in place of a filter reply that carries a warning.
	 */
	private static String getSuccessResponse() {
		return "{\"SUCCESS\":\"true\"}";
	}

}
