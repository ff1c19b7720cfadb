/*
 * Backs the license-file page with two session-scoped calls, both of which find the context
 * through the sessionid JSON field. getLicenseFileSelectionStateData decides from the workflow and
 * the validated FIK whether the page is skipped, and returns the stored license path.
 * validatedLicenseFile stores a submitted path, reads the file, checks its content and, where a
 * license file is required, the host ID. When the content is valid it either keeps the path on the
 * context or attaches the content to the installer's license-file options, and
 * getLicenseFileSelectionStateData later returns the path stored there.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.operations.LicenseFileSelectionOperations;

import java.util.HashMap;
import java.util.Map;

public class LicenseFileSelectionServices extends AbstractServiceContainer<MATLABInstallerContext> {

    /**
     * This method fetches the State DATA of the controller and return to rest
     * call
     * 
     * @param params
     * @return String
     */
    @CouldThrow
    @AllowsModuleOverride
    public String getLicenseFileSelectionStateData(String params) {

        Map<String, Object> returnData = new HashMap<>();
        
        Map<String, Object> map = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(params, String.class);
        String sessionIDString = (String) map
                .get("sessionid");
        MATLABInstallerContext context = getContext(sessionIDString);
        UsageDataCollector dataCollector = 
                        context.getInstanceFor(UsageDataCollector.class);
        // Drops any exit reason recorded earlier in the session once this page's data is
        // requested.
        if (dataCollector.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON) != null)
            dataCollector.removeData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON);
        AppLogger appLogger = context.getInstanceFor(AppLogger.class);
        String licensePath = context.getLicensePath();
        ValidatedFik validatedFik = context.getValidatedFik();
        if (licensePath != null) {
            appLogger.safeLogMsg("License file path " + licensePath);
        }
        String workFlow = context.getWorkFlowType();
        returnData.put("workflow", workFlow);
        // Order matters: license-manager always shows the page, then an isOllEnabledFik FIK skips
        // it even in fikworkflow, then fikworkflow or a FIK that requires a license file shows it,
        // and anything else skips.
        if (workFlow.equalsIgnoreCase("licensemanagerworkflow")) {
            returnData.put("ShouldSkip", "false");
        } else if (validatedFik.isOllEnabledFik()) {
            returnData.put("ShouldSkip", "true");
        } else if (workFlow.equalsIgnoreCase("fikworkflow") || validatedFik.requiresLicenseFile()){
            returnData.put("ShouldSkip", "false");
        } else {
            returnData.put("ShouldSkip", "true");
        }

        // A missing path is sent as an empty string rather than being left out.
        returnData.put("LICENSE_FILE_PATH",
                licensePath != null ? licensePath
                        : "");
        returnData.put("SUCCESS", "true");
        return InstallServiceHandlerUtilities
                .convertPojoMapToJson(returnData);
    }

    /**
     * This method validate data and sends user to success or error screen
     * accordingly
     * 
     * @param params
     * @return String
     */
    @CouldThrow
    @AllowsModuleOverride
    public String validatedLicenseFile(final String params) {

        Map<String, Object> returnData = new HashMap<>();

        Map<String, Object> map = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(params, String.class);
        MATLABInstallerContext context = getContext((String) map
                .get("sessionid"));
        LicenseFileParser  licenseFileParser= context.getInjector().getInstance(LicenseFileParser.class);
        AppLogger appLogger = context.getInstanceFor(AppLogger.class);
        String licensePath = (String) map.get("licensepath");
        // Only a non-null path replaces the stored one; a request without licensepath keeps the
        // earlier value.
        if (licensePath != null) {
            context.setLicensePath(licensePath);
        }
        ExceptionHandler exceptionHandler = context
                .getInstanceFor(ExceptionHandler.class);
        Machine machine = context.getInstanceFor(Machine.class);
        LicenseFileSelectionOperations licenseFileSelectionOperations = context
                .getInstanceFor(LicenseFileSelectionOperations.class);
        boolean isValidLicenseFileContent = false;
        String licenseFileContent = null;
        // Starts as failure; only an empty or missing path, or valid file content, turns it to
        // true.
        returnData.put("SUCCESS", "false");

        // An empty or missing path counts as no file chosen and succeeds without reading anything.
        if (licensePath != null && !licensePath.equals("")) {
            licenseFileContent = licenseFileSelectionOperations
                    .getLicenseString(licensePath, appLogger);
        } else {
            returnData.put("SUCCESS",
                    "true");
        }
        ValidatedFik validatedFik = context.getValidatedFik();

        // Content is null when the path was empty or nothing was read, which skips every check
        // below.
        if (licenseFileContent != null) {
            isValidLicenseFileContent = licenseFileSelectionOperations
                    .isValidLicenseFileContent(licenseFileContent, machine,
                            appLogger, exceptionHandler, licenseFileParser);
        }
        String workFlow = context.getWorkFlowType();
        // The host ID is checked only where a license file is required; the returned map replaces
        // returnData, so its keys stay unless the valid-content step below overwrites SUCCESS.
        if (licenseFileContent != null
                && (workFlow.equalsIgnoreCase("licensemanagerworkflow") ||
                validatedFik.requiresLicenseFile())) {
            /*
             * Check the local host ID against the license file content
             */
            returnData = licenseFileSelectionOperations.validateHostID(
                    licenseFileContent, machine, appLogger, exceptionHandler,
                    returnData, licensePath);
        }
        if (licenseFileContent != null && isValidLicenseFileContent) {
            returnData.put("SUCCESS",
                    "true");
            Installer installer = (Installer) context.getInstallerInstance();
            InstallOption installOptions[] = installer.getInstallOptions();
            // Only the three license-file option types are touched; other options keep their
            // state.
            for (InstallOption installOption : installOptions) {
                if (InstallOptionType.CLIENT_LICENSE_FILE
                        .equals(installOption.getType())
                        || InstallOptionType.SERVER_LICENSE_FILE
                                .equals(installOption.getType())
                        || InstallOptionType.SERVER_AND_CLIENT_LICENSE_FILE
                                .equals(installOption.getType()))
                {
                    // Outside the license-manager workflow, and when the FIK needs no license
                    // file, only the path is kept on the context; otherwise the file content is
                    // attached to each license-file option.
                    if(!workFlow.equalsIgnoreCase("licensemanagerworkflow") && !validatedFik.requiresLicenseFile()){
                        // licensePath is non-empty here, since content can only have been read
                        // from a non-empty path.
                        context.setLicensePath(licensePath);
                    } else {
                        installOption.setContext(licenseFileContent);
                    }
                }
            }
        }
        return InstallServiceHandlerUtilities
                .convertPojoMapToJson(returnData);
    }
}
