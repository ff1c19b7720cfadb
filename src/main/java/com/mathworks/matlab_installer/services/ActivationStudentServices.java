/*
 * Service endpoint that records, for one session, that the guilt screen was accepted. It parses
 * the request JSON into a string map, looks up the installer context by its "sessionid" entry,
 * marks the screen accepted on that context and answers with a response JSON of true.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.context.MATLABInstallerContextImpl;

import java.util.Map;

public class ActivationStudentServices extends AbstractServiceContainer<MATLABInstallerContextImpl> {

	  @CouldThrow
	  @AllowsModuleOverride
	  public String setGuiltScreenAcceptedOption(String requestJson)
	  {
	    Map<String, String> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(requestJson, String.class);
	    MATLABInstallerContext context = (MATLABInstallerContext)getContext(params.get("sessionid"));
	    context.setGuiltScreenAccepted();

	    // The reply is true on every normal return; a failure would come only as a thrown
	    // exception.
	    return InstallServiceHandlerUtilities.getResponseJson(true);
	  }

	}
