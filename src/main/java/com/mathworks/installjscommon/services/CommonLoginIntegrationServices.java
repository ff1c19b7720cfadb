package com.mathworks.installjscommon.services;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.mathworks.installer_login.InstallerLogin;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.InjectableContextWithLogin;
import com.mathworks.installservicehandler.login.UserLoginInfo;
import com.mathworks.installservicehandler.login.UserLoginInfoImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains the services exposed to JS for login related operations.
 * 
 */
public class CommonLoginIntegrationServices extends AbstractServiceContainer<InjectableContextWithLogin> {

	private final static String LOGIN_URL = "loginURL";
	private final static String CLIENT_STRING = "clientString";
	private final static String LOGIN_INFO = "loginInfo";
	private final static String SHOULD_SKIP = "ShouldSkip";

	/**
	 * SERVICE: Gets the required information to load the starting page for
	 * login from Java
	 * 
	 * @param jsonArgsStr
	 * @return Json string containing the required info to load the starting
	 *         page for login from Java
	 */
	@CouldThrow
	public String getStartingPageForLogin(String jsonArgsStr) {
		String sessionId = InstallServiceHandlerUtilities.extractSessionIdFromJson(jsonArgsStr);
		InjectableContextWithLogin moduleInfo = getContext(sessionId);
		Injector injector = moduleInfo.getInjector();
		Map<String, String> resultMap = new HashMap<>();

		if (moduleInfo.getLoginInfo() != null) {
			resultMap.put(SHOULD_SKIP, "true");
		} else {
			String loginURLToBeLoadedInIFrame = InstallerLogin.getLoginURLToBeLoadedInIFrame();
			String clientStringValue = injector.getInstance(Key.get(String.class, Names.named(CLIENT_STRING)));
			resultMap.put(LOGIN_URL, loginURLToBeLoadedInIFrame);
			resultMap.put(CLIENT_STRING, clientStringValue);
		}
		return InstallServiceHandlerUtilities.convertPojoMapToJson(resultMap);
	}

	/**
	 * SERVICE: Service to store the login info about the current user.
	 * 
	 * @param jsonArgsStr
	 * @return Success in json format
	 */
	@CouldThrow
	@AllowsModuleOverride
	public String storeLoginInfo(String jsonArgsStr) {
		Map<String, Class> argTypeMap = new HashMap<String, Class>();
		argTypeMap.put("sessionid", String.class);
		argTypeMap.put(LOGIN_INFO, UserLoginInfoImpl.class);
		Map<String, Object> jsonObjects = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonArgsStr, argTypeMap);
		String sessionid = (String) jsonObjects.get("sessionid");
		UserLoginInfo userLoginInfo = (UserLoginInfo) jsonObjects.get(LOGIN_INFO);
		InjectableContextWithLogin moduleInfo = getContext(sessionid);
		moduleInfo.setLoginInfo(userLoginInfo);
		return InstallServiceHandlerUtilities.getResponseJson(true);
	}
}
