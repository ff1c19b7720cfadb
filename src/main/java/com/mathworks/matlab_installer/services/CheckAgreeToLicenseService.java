/*
 * Records and reports whether the license agreement was accepted for an installer session,
 * answering each request with a JSON map. Both service methods read the session id from the
 * request JSON through getValue and use it to fetch the session context. setAgreeToLicense marks
 * the agreement accepted in that context, and checkAgreeToLicense reads the same flag to choose
 * its answer.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a Service used to check if Agree To License has been set.
 */
public class CheckAgreeToLicenseService extends AbstractServiceContainer<MATLABInstallerContext> {
    public CheckAgreeToLicenseService() {
        super();
    }

    /**
     * This Service checks if Agree To License has been set
     */
    @CouldThrow
    @AllowsModuleOverride
    public String checkAgreeToLicense(String parameterJson) {
        String resultJson = null;
        Map<String, String> resultMap = new HashMap<String, String>();
        Map<String, Object> convertMap = new HashMap<String, Object>();
        convertMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameterJson, String.class);
        String declaredSessionId = (String) getValue(convertMap, "sessionid");
        MATLABInstallerContext context = getContext(declaredSessionId);
        // A Boolean rather than a boolean; the null check below treats a null flag the same as
        // false.
        Boolean isLicenseAgreed = context.getLicenseAgreementAccepted();
        AppLogger logger = context.getInstanceFor(AppLogger.class);

        // Three outcomes: if accepted, SUCCESS true with ShouldSkip true; if not accepted in
        // silent mode, an error is logged and SUCCESS is false; otherwise SUCCESS true with no
        // ShouldSkip key.
        if (isLicenseAgreed != null && isLicenseAgreed) {
            resultMap.put("SUCCESS", "true");
            resultMap.put("ShouldSkip", "true");
        } else if (context.getMode().equalsIgnoreCase("silent")) {
            logger.safeLogMsg(InstallCoreCommonResourceKeys.LICENSE_AGREEMENT_ERROR.getString());
            resultMap.put("SUCCESS", "false");
        } else {
            resultMap.put("SUCCESS", "true");
        }
        resultJson = InstallServiceHandlerUtilities.convertPojoMapToJson(resultMap);
        return resultJson;
    }

    /**
     * This Service set Agree to License to true
     */
    @CouldThrow
    @AllowsModuleOverride
    public String setAgreeToLicense(String parameterJson) {
        String resultJson = null;
        Map<String, String> resultMap = new HashMap<String, String>();
        Map<String, Object> convertMap = new HashMap<String, Object>();
        convertMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameterJson, String.class);
        String declaredSessionId = (String) getValue(convertMap, "sessionid");
        MATLABInstallerContext context = getContext(declaredSessionId);
        // Sets the flag with no condition; the request carries nothing but the session id, and the
        // answer is always SUCCESS true.
        context.setLicenseAgreementAccepted(true);
        resultMap.put("SUCCESS", "true");
        resultJson = InstallServiceHandlerUtilities.convertPojoMapToJson(resultMap);
        return resultJson;
    }

    //----------------------------------------------------------------------------
    // Local Helper Method
    //----------------------------------------------------------------------------

    /**
     * Returns the value of the requested Key
     * from the supplied map.If the value object
     * is not present it returns empty String as response.
     */
    private Object getValue(Map<String, Object> map, String key) {
        // A missing key and a key mapped to null both yield the empty string, so callers never
        // receive null; for sessionid, that empty string is what gets passed to getContext.
        Object value = null;
        value = map.get(key);
        if (value != null) {
            return value;
        } else {
            return "";
        }
    }

}
