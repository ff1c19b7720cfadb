/*
 * Records whether the user chose online licensing for a session. The JSON parameters carry the
 * session ID and an activationMode, and the result is kept as a flag on that session's context.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.context.MATLABInstallerContextImpl;

import java.util.Map;

public class LNUServices extends AbstractServiceContainer<MATLABInstallerContextImpl> {
    @CouldThrow
    @AllowsModuleOverride
    public String setOnlineLicensing(String params){
        Map<String, Object> map = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(params, String.class);
        String sessionIDString = (String) map
                .get("sessionid");
        String activationMode = (String) map
                .get("activationMode");
        MATLABInstallerContext contextImpl = getContext(sessionIDString);
        // Case-sensitive match: only the exact value online sets the flag; Online, ONLINE or any
        // other value clears it.
        if (activationMode.equals("online")) {
            contextImpl.setOnlineLicensingSelected(true);
        } else {
            contextImpl.setOnlineLicensingSelected(false);
        }
        // The reply reports success whatever mode was sent.
        return InstallServiceHandlerUtilities.getResponseJson(true);
    }
}
