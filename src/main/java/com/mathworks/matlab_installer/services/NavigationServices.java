/*
 * Answers a JSON service request with the installer's navigation data for one session. getNavData
 * parses the request, looks up that session's context by its "sessionid" value and asks the
 * context's navigation factory for a controller built for that context. It then returns the
 * controller's data, a success flag and the context's workflow type as one JSON string.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.navigation.NavigationFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationServices extends AbstractServiceContainer<MATLABInstallerContext> {

    /**
     * Method to built navigation data controller implementation and return navigation data.
     * 
     * @param context
     *            A Json representation of the context.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String getNavData(final String context) {

	final Map<String, Object> outputParameterMap = new HashMap<String, Object>();
	final Map<String, Object> parameterMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(context, String.class);
	// The request JSON is expected to carry a "sessionid" entry; if it is absent, null is passed
	// on to getContext unchanged.
	final String sessionId = (String) parameterMap.get("sessionid");
	final MATLABInstallerContext installerContext = getContext(sessionId);
	final AppLogger logger = installerContext.getInstanceFor(AppLogger.class);

	//Get Navigation Factory which will give Navigation Implementation
	final NavigationFactory navigationFactory = installerContext.getInstanceFor(NavigationFactory.class);
	//built the appropriate nav implementation and get the navigation data
	final List<?> navigationData = navigationFactory.getNavigationControllerImpl(installerContext).getNavigationData(installerContext);
	
	// The flag is always "true" here, because this line runs only if every earlier call returned
	// normally.
	outputParameterMap.put("SUCCESS", "true");
	outputParameterMap.put("NAV_DATA", navigationData);
	// The map's keys become the field names of the returned JSON.
	outputParameterMap.put("currentWorkflow", installerContext.getWorkFlowType());
	final String responseJson = InstallServiceHandlerUtilities.convertPojoMapToJson(outputParameterMap);
	
	return responseJson;
    }
}
