/*
 * Two session-scoped service handlers each take a JSON parameter string, find the installer
 * context by its "sessionid" entry, and return a JSON map of string flags.
 * setSelectedEntitlementData records the user's entitlement choice, or an activation-key choice,
 * in the context and in the usage data. validateEntitlement later reads that selected entitlement
 * from the same context, validates its FIK through the InstallerBuilder and stores the result, so
 * the selection call must come first for that session. The validated FIK stored here is what the
 * post-install handler later reads.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_core_common.MATLABInstallerException;
import com.mathworks.installjscommon.resources.InstallJsCommonResourceKeys;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.operations.ContextOperations;
import com.mathworks.matlab_installer.resources.DDUXResources;
import com.mathworks.mlwebservices.InstallerEntitlement;

import java.util.HashMap;
import java.util.Map;

public class OnlineInstallServices extends AbstractServiceContainer<MATLABInstallerContext> {

    /**
     * Built once when the class loads, by joining the online-install header and the generic
     * message; it is used only as the cause message of the exception thrown by
     * validateEntitlement.
     */
    private static final String GENERIC_DDUX_ERROR_MESSAGE =
            DDUXResources.ONLINE_INSTALL_HEADER.getString() + DDUXResources.GENERIC_MESSAGE.getString() ;

    @CouldThrow
    @AllowsModuleOverride
    public String validateEntitlement(String parameterJson) {
        Map<String, String> resultMap = new HashMap<String, String>();
        Map<String, String> parameterMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameterJson, String.class);
        MATLABInstallerContext context = getContext(parameterMap.get("sessionid"));
        context.getSelectedEntitlementId();
        AppLogger logger = context.getInstanceFor(AppLogger.class);
        UsageDataCollector installerUDC = context.getInstanceFor(UsageDataCollector.class);
        InstallerBuilder installerBuilder = context.getInstanceFor(InstallerBuilder.class);
        // Defaults are set before the try block: SUCCESS turns "true" only after validateFik
        // returns without throwing, and ShouldSkip stays "true" in every returned map.
        resultMap.put("SUCCESS", "false");
        resultMap.put("ShouldSkip", "true");
        try {
            InstallerEntitlement selectedEntitlement = (InstallerEntitlement) context.getSelectedEntitlement();
            // The validated FIK stored here is later read by PostInstallActionServices to decide
            // whether a license file is installed.
            context.setValidatedFik(installerBuilder.validateFik(selectedEntitlement.getFIK()));
            resultMap.put("SUCCESS", "true");
        }
        catch(Exception e) {
            // Any exception, including a failed cast or a missing selected entitlement, becomes a
            // MATLABInstallerException with the generic title, a message formatted with the
            // release and the platform architecture, and a cause that carries only
            // GENERIC_DDUX_ERROR_MESSAGE.
            resultMap.put("SUCCESS", "false");
            String release = InstutilResourceKeys.RELEASE.getString();
            String platformString = context.getInstanceFor(Platform.class).getArchString();
            throw new MATLABInstallerException(InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(), InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE.getString(
                    release, platformString), new Exception(GENERIC_DDUX_ERROR_MESSAGE));
        }
        // Record that this isn't a download only session
        installerUDC.addData(UsageDataCollectorKey.SESSION_DATA_DOWNLOAD_ONLY, Boolean.FALSE);
        // This line is reached only on success, so the returned JSON always holds SUCCESS "true",
        // and the download-only flag is recorded only after validation passes.
        return InstallServiceHandlerUtilities.convertPojoMapToJson(resultMap);
    }

    @CouldThrow
    @AllowsModuleOverride
    public String setSelectedEntitlementData(String parameterJson) {
        Map<String, String> resultMap = new HashMap<String, String>();
        Map<String, String> parameterMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameterJson, String.class);
        String sessionId = parameterMap.get("sessionid");
        String entitlementId = parameterMap.get("entitlementid");
        String isAKUsed = parameterMap.get("isAKUsed");
        MATLABInstallerContext context = getContext(sessionId);
        AppLogger logger = context.getInstanceFor(AppLogger.class);
        ContextOperations contextOperations = context.getInstanceFor(ContextOperations.class);
        UsageDataCollector installerUDC = context.getInstanceFor(UsageDataCollector.class);
        String entitlementIdContext = context.getSelectedEntitlementId();
        // Switching to a different entitlement clears the context data so nothing from the old
        // choice carries over. This comparison is case-sensitive while the lookup below ignores
        // case: a previous "A1" followed by "a1" clears the context, yet "a1" still matches
        // entitlement "A1". When a previous selection exists, entitlementid must be present or
        // this line throws.
        if (null != entitlementIdContext && !entitlementId.equals(entitlementIdContext)) {
            contextOperations.clearContextData(context);
        }
        context.setSelectedEntitlementId(entitlementId);
        // Boolean.valueOf yields true only for "true" in any letter case, so a missing or other
        // value counts as no activation key.
        context.setIsAKUsed(Boolean.valueOf(isAKUsed));
        if (!context.isAKUsed()) {
            context.setEntitlementForPaginationOnly(entitlementId);
        }
        // A linear scan keeps the first entitlement whose id matches regardless of case; with a
        // null array or no match, the context's selected entitlement is left unchanged.
        InstallerEntitlement[] entitlements = context.getAllEntitlements();
        InstallerEntitlement userSelectedEntitlement = null;
        if (entitlements != null) {
            for (InstallerEntitlement eachEntitlement : entitlements) {
                if (eachEntitlement.getId().equalsIgnoreCase(entitlementId)) {
                    userSelectedEntitlement = eachEntitlement;
                    context.setSelectedEntitlement(userSelectedEntitlement);
                    break;
                }
            }
        }
        if (context.isAKUsed()) {
            installerUDC.addData(UsageDataCollectorKey.USAGE_DATA_ACTIVATION_KEY_USED, Boolean.TRUE);
            installerUDC.addData(UsageDataCollectorKey.SESSION_DATA_ACTIVATION_KEY, context.getActivationKey());
        } else {
            // This branch needs a selected entitlement in the context, set either by the loop
            // above or by an earlier call; otherwise reading its id throws.
            InstallerEntitlement selectedEntitlementFromContext = (InstallerEntitlement) context.getSelectedEntitlement();
            installerUDC.addData(UsageDataCollectorKey.SESSION_DATA_ENTITLEMENT_ID, selectedEntitlementFromContext.getId());
            installerUDC.addData(UsageDataCollectorKey.SESSION_DATA_LICENSE_NUMBER, selectedEntitlementFromContext.getLicenseNumber());
        }
        resultMap.put("SUCCESS", "true");
        resultMap.put("ShouldSkip", "true");
        return InstallServiceHandlerUtilities.convertPojoMapToJson(resultMap);
    }
}
