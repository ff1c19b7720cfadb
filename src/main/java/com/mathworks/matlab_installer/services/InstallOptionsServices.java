/*
 * Serves the install-options page through three session-scoped calls. Each call parses a JSON
 * parameter string, looks up the session's MATLABInstallerContextImpl by its sessionid and replies
 * with a JSON map. getInstallOptions builds the option map from the Installer's InstallOption
 * array and, depending on workflow type and mode, adds a user_experience entry, fetched DDUX
 * settings, a license service option and ShouldSkip flags. updateInstallOptions writes the page's
 * choices back into that same option array and stores the user_experience or configureService pojo
 * on the context, and a later getInstallOptions reuses the stored pojo instead of building a new
 * one. validateSymlinks checks the symbolic-link path, and both getInstallOptions and
 * updateInstallOptions push flags into the shared UdcUtil instance.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.Installer;
import com.mathworks.install.core_services.operations.FolderValidationOperations;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.install.udc.UdcUtil;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_core_common.webservices.GetDDUXSettingsCallable;
import com.mathworks.install_core_common.webservices.GetDDUXSettingsCallableFik;
import com.mathworks.install_impl.InstallOptionImpl;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.context.MATLABInstallerContextImpl;
import com.mathworks.matlab_installer.model.InstallOptionPojo;
import com.mathworks.matlab_installer.operations.FolderSelectionOperations;
import com.mathworks.matlab_installer.operations.InstallOptionsOperations;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.webserviceproxy.DDUXWSClientProxy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class InstallOptionsServices extends AbstractServiceContainer<MATLABInstallerContextImpl>{
    
    /**
     * Entitlement ID passed to the DDUX lookup as the selected entitlement when the workflow type
     * is fikworkflow.
     */
    public static final String FIK_ENTITLEMENT_ID = "FIK";
    
    @CouldThrow
    @AllowsModuleOverride
    public String getInstallOptions(String params) {
        // Both stay empty unless the workflow is fikworkflow or onlineworkflow; they are only
        // handed to the DDUX callables, which are built only in those two workflows.
        String authHeader = "";
        String selectedEntitlement = "";
        String sessionID = (String) InstallServiceHandlerUtilities.convertJsonToParameterMap(
                params, String.class).get("sessionid");
        MATLABInstallerContextImpl context = getContext(sessionID);
        Map<String, Object> returnMap;
        UsageDataCollector dataCollector = 
                        context.getInstanceFor(UsageDataCollector.class);
        // Drops an exit reason recorded earlier in the session once this page's options are
        // requested, so it is not kept in the usage data.
        if (dataCollector.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON) != null)
            dataCollector.removeData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON);
        // Workflow names are matched case-insensitively; any other workflow type, including null,
        // leaves the header and entitlement empty.
        if("fikworkflow".equalsIgnoreCase(context.getWorkFlowType())) {
            authHeader = "FIK_AUTH_TOKEN_PLACEHOLDER";
            selectedEntitlement = FIK_ENTITLEMENT_ID;
        } else if ("onlineworkflow".equalsIgnoreCase(context.getWorkFlowType())) {
            // The cast expects the online workflow to have stored an InstallerEntitlement; its ID
            // and the login token become the entitlement and auth header.
            InstallerEntitlement entitlement = (InstallerEntitlement) context
                                               .getSelectedEntitlement();
            authHeader = context.getLoginInfo().getToken();
            selectedEntitlement = entitlement.getId();
        }
        InstallOptionsOperations installOptionsOperation = context
                .getInstanceFor(InstallOptionsOperations.class);
        Installer installer = (Installer) context.getInstallerInstance();
        // The license-manager branch below retypes elements of this array and may replace the
        // installer's list with a longer copy.
        InstallOption installOptions[] = installer.getInstallOptions();
        Platform machine = context.getInstanceFor(Platform.class);
        // Base map built from the options and platform; every branch below adds to or removes keys
        // from this map before it is serialized.
        Map<String, Object> installOptionsMap = installOptionsOperation
                .getInstallOptions(installOptions, machine);
        // Any workflow other than downloadonlyworkflow counts as online for UdcUtil, including a
        // null workflow type, since equalsIgnoreCase(null) is false.
        updateUdcUtil(!"downloadonlyworkflow".equalsIgnoreCase(
                context.getWorkFlowType()), installer.getAvailableProducts());
       
        // Non-silent modes enrich the map; silent mode takes the else branch and builds the opt-in
        // entry from the context's silent flag without any web call.
        if (!"silent".equalsIgnoreCase(context.getMode())) {
            DDUXWSClientProxy webServicesClientProxy = 
                                context.getInstanceFor(DDUXWSClientProxy.class);
            ExceptionHandler exceptionHandler = context.getInstanceFor(ExceptionHandler.class);
            installOptionsMap.put("workflow",
                                  context.getWorkFlowType());
            /** Return respective DDUX info for Web workflow (or) workflow after POJO has been created.**/
            InstallOptionPojo pojo = context.getUserExperiencePojo();
            // If anything in the enrichment throws, the reply falls back to a freshly built base
            // map without the workflow entry or any other key added here.
            try {
                // A pojo already on the context, as stored by updateInstallOptions, is reused
                // instead of fetching DDUX settings again.
                if (pojo != null) {
                    // A shown opt-in keeps the page visible by removing any ShouldSkip key the
                    // base map carried.
                    if(pojo.isShown())
                        installOptionsMap.remove("ShouldSkip");
                    installOptionsMap.put("user_experience",
                            pojo);
                } else if ("onlineworkflow"
                        .equalsIgnoreCase(context.getWorkFlowType())) {
                    GetDDUXSettingsCallable getInstallDDUXSettings = new GetDDUXSettingsCallable(
                            webServicesClientProxy, exceptionHandler,
                            authHeader, selectedEntitlement);
                    installOptionsMap = installOptionsOperation
                            .getInstallDDUXSettings(getInstallDDUXSettings.doCall(),
                                                    installOptionsMap);
                } else if ("fikworkflow"
                        .equalsIgnoreCase(context.getWorkFlowType()) && context.getActivationServiceReachable()) {
                    // FIK settings are fetched only when the activation service was reachable;
                    // otherwise no branch matches and no user_experience entry is added.
                    GetDDUXSettingsCallableFik getDDUXSettings = new GetDDUXSettingsCallableFik(
                            exceptionHandler, webServicesClientProxy, authHeader);
                    installOptionsMap = installOptionsOperation
                            .getInstallDDUXSettingsFIK(
                                    getDDUXSettings.doCall(),
                                    installOptionsMap);
                } else if ("licensemanagerworkflow"
                        .equalsIgnoreCase(context.getWorkFlowType())) {
                    // Records whether the installer already carries a LICENSE_SERVICE option, so a
                    // second one is not appended below.
                    boolean isLSPresentlocally = false;
                    for (InstallOption installOption : installOptions) {
                        // In the license-manager workflow each client license-file option is
                        // retyped as a server license-file option; continue skips the service
                        // check for it.
                        if (installOption.getType() == InstallOptionType.CLIENT_LICENSE_FILE) {
                            installOption
                                    .setType(InstallOptionType.SERVER_LICENSE_FILE);
                            continue;
                        }
                        if (installOption.getType() == InstallOptionType.LICENSE_SERVICE) {
                            isLSPresentlocally = true;
                        }
                    }//end for
                    if(machine.isWindows()) {
                        InstallOption installOption;
                        // Built even when a service option already exists, because it also seeds
                        // the default configureService pojo below; it is named after the current
                        // OS user.
                        installOption = new InstallOptionImpl(
                                System.getProperty("user.name"), true,
                                InstallOptionType.LICENSE_SERVICE);
                        //Append LICENSE_SERVICE option to the existing list if it is not already there.
                        if (!isLSPresentlocally) {
                            // Grows the array by one, e.g. 3 options become 4 with the new one
                            // last; the new array is handed back to the installer because
                            // Arrays.copyOf returns a separate array.
                            installOptions = Arrays.copyOf(installOptions,
                                    installOptions.length + 1);
                            installOptions[installOptions.length - 1] = installOption;
                            installer.setInstallOptions(installOptions);
                        }
                        // A configureService pojo saved by updateInstallOptions takes precedence
                        // over one built from the default service option.
                        installOptionsMap
                                .put("configureService",
                                        context.getConfigureServicePojo()!=null? 
                                                context.getConfigureServicePojo():installOptionsOperation.getInstallOptionPoJo(installOption));
                    } else {
                        // Outside Windows the license-manager options page is skipped.
                        installOptionsMap.put("ShouldSkip", "true");
                    }
                }
                // On Linux with no symbolic_link option the page is skipped unless a
                // user_experience pojo is present and shown; e.g. no symlink and a hidden opt-in
                // sets ShouldSkip to true.
                if (machine.isLinux() && installOptionsMap.get("symbolic_link") == null
                        && (installOptionsMap.get("user_experience") == null || (installOptionsMap
                                .get("user_experience") != null && !((InstallOptionPojo)installOptionsMap
                                        .get("user_experience")).isShown()))) {
                    installOptionsMap.put("ShouldSkip", "true");                    
                }
                return InstallServiceHandlerUtilities
                        .convertPojoMapToJson(installOptionsMap);
            } catch (Exception ex) {
                return InstallServiceHandlerUtilities
                        .convertPojoMapToJson(installOptionsOperation
                                .getInstallOptions(installOptions, machine));
            }
        } else {
            // Silent mode always treats the opt-in as shown and takes its selection from the
            // context's silent flag.
            Map<String, Object>  installOptionsMapSilent = installOptionsOperation.getInstallOptions(installOptions, machine);
            InstallOptionPojo userExpPojo = new InstallOptionPojo();
            boolean isIMEnabled = context.getImproveMATLABSilentFlow();
            userExpPojo.setShown(true);
            userExpPojo.setSelected(isIMEnabled);
            returnMap = installOptionsOperation.getInstallDDUXSettingsSilent(userExpPojo, installOptionsMapSilent);
            return InstallServiceHandlerUtilities.convertPojoMapToJson(returnMap);
        }
    }
    
    /** This method validates the license server selection and updates InstallOptions **/
    @CouldThrow
    @AllowsModuleOverride
    public String updateInstallOptions(final String params) {

        // Whenever no exception is thrown, the reply carries SUCCESS true in every workflow.
        Map<String, Object> returnData  = new HashMap<>();
        // Tells the converter which type to build for each JSON key: the option entries become
        // InstallOptionPojo and sessionid a String.
        Map<String, Class<?>> parameters = new HashMap<String, Class<?>>();
        parameters.put("platform", InstallOptionPojo.class);
        parameters.put("desktopshortcut", InstallOptionPojo.class);
        parameters.put("symbolic_link", InstallOptionPojo.class);
        parameters.put("user_experience", InstallOptionPojo.class);
        parameters.put("configureService", InstallOptionPojo.class);
        parameters.put("sessionid", String.class);
        Map<String, Object> map = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(params, parameters);
        MATLABInstallerContextImpl context = getContext((String) map
                .get("sessionid"));
        Installer installerObject = (Installer) context.getInstallerInstance();
        UsageDataCollector dataCollector = context.getInstanceFor(UsageDataCollector.class);
        InstallOption installOptions[] = installerObject.getInstallOptions();
        InstallOptionsOperations installOptionsOperation = context
                .getInstanceFor(InstallOptionsOperations.class);
        Platform machine = context.getInstanceFor(Platform.class);
        // In the license-manager workflow only Windows validates and applies the service
        // selection; other platforms reply with success untouched, matching getInstallOptions
        // skipping the page there.
        if("licensemanagerworkflow".equalsIgnoreCase(context.getWorkFlowType())) {
            if (machine.isWindows()) {
                InstallOptionPojo configurePojo = (InstallOptionPojo) map
                        .get("configureService");
                String archSelected = (String) context.getArchitecturesSelected();
                String destinationFolder = context.getDestinationFolder();
                ServiceFactory serviceFactory = context.getInjector()
                        .getInstance(ServiceFactory.class);
                // Validation runs first, so if it throws, the option update and the stored
                // configureService pojo below are not applied.
                installOptionsOperation.validateLicenseServerSelection(configurePojo,archSelected,destinationFolder,serviceFactory.createLicenseManagerService());
                installOptionsOperation.updateInstallOptionsLM(installOptions, map, dataCollector);
                // Stored so a later getInstallOptions returns this selection instead of a new
                // default service option.
                context.setConfigureServicePojo((InstallOptionPojo) map.get("configureService"));
            }
            returnData.put("SUCCESS",
                    "true");
        } else {
            // Other workflows apply the map to the options, then keep the user_experience pojo on
            // the context for getInstallOptions to reuse.
            installOptionsOperation.updateInstallOptions(installOptions, map, dataCollector, machine);
            InstallOptionPojo pojo = (InstallOptionPojo) (map.get("user_experience"));
            context.setUserExperiencePojo(pojo);
            // updateUdcObject calls pojo.isSelected, so this path expects the request to include
            // user_experience.
            updateUdcObject(dataCollector, pojo);
            returnData.put("SUCCESS",
                    "true");
        }
        return InstallServiceHandlerUtilities.convertPojoMapToJson(returnData);
    }

    /**
     * This method validates the symlinks path and returns success if the path
     * is valid else returns error
     * 
     * @param params
     *            passed from web
     * @return String as a response to rest call
     */
    @CouldThrow
    @AllowsModuleOverride
    public String validateSymlinks(final String params) {

        // Same key-to-type table as updateInstallOptions, although only sessionid and
        // symbolic_link are read here.
        Map<String, Object> returnData = new HashMap<>();
        Map<String, Class<?>> parameters = new HashMap<String, Class<?>>();
        parameters.put("platform", InstallOptionPojo.class);
        parameters.put("desktopshortcut",
                InstallOptionPojo.class);
        parameters.put("symbolic_link", InstallOptionPojo.class);
        parameters.put("user_experience",
                InstallOptionPojo.class);
        parameters.put("configureService",
                InstallOptionPojo.class);
        parameters.put("sessionid", String.class);
        Map<String, Object> map = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(params, parameters);
        MATLABInstallerContextImpl context = getContext((String) map
                .get("sessionid"));
        FolderSelectionOperations fsOps = context
                .getInstanceFor(FolderSelectionOperations.class);
        FolderValidationOperations folderOps = context
                .getInstanceFor(FolderValidationOperations.class);
        FolderUtils fUtils = context.getInstanceFor(FolderUtils.class);
        InstallOptionPojo symLinks = (InstallOptionPojo) map.get("symbolic_link");
        Platform platform = context.getInstanceFor(Platform.class);
        AppLogger appLogger = (AppLogger) context.getInstanceFor(AppLogger.class);
        // Validation runs only for a symlink option that is present and selected; otherwise the
        // call succeeds without any check.
        if (symLinks != null) {
            String symlinkPath = symLinks.getValue();
            boolean isSymlinkSelected = symLinks.isSelected();
            if (isSymlinkSelected) {
                // The reply below reports success whenever this call returns.
                fsOps.validateSymbolicLink(symlinkPath, fUtils,folderOps, platform, appLogger);
            }
        }
        returnData.put("SUCCESS", "true");
        return InstallServiceHandlerUtilities.convertPojoMapToJson(returnData);
    }

    /**
     * This Method updates UdcUtil with the online state and the selected
     * products.
     * 
     * @param isOnlineEntitlement whether the workflow is online
     * @param products the available products
     */
    private void updateUdcUtil(final boolean isOnlineEntitlement, final AvailableProduct products[]){
        // Flags go into the shared UdcUtil instance, where later readers in the same run see them.
        UdcUtil udcUtilObj = UdcUtil.getInstance();
        udcUtilObj.setOnline(isOnlineEntitlement);
        // Flags are only set to true here, never cleared; a selected product numbered 1 sets the
        // Matlab flag and one numbered 94 sets the Mdcs flag.
        for( AvailableProduct product:products){
            if (product.getProductNumber() == 1 && product.isSelected()){
                udcUtilObj.setMatlabSelected(true);
            }
            if (product.getProductNumber() == 94 && product.isSelected()){
                udcUtilObj.setMdcsSelected(true);
            }
        }
    }
    
    /** Updates UDC Object.**/
    private void updateUdcObject(UsageDataCollector dataCollector, InstallOptionPojo pojo) {
        // Stores the DDUX choice, then records three session entries: shown mirrors isDduxEnabled
        // and selected needs both enabled and chosen, e.g. enabled but unchecked gives shown true,
        // selected false.
        UdcUtil udcUtilObj = UdcUtil.getInstance();
        boolean isIMOptionSelected = pojo.isSelected();
        udcUtilObj.setDduxSelected(isIMOptionSelected);
        dataCollector.addData(UsageDataCollectorKey.SESSION_DATA_OPT_IN_SHOWN, udcUtilObj.isDduxEnabled());
        dataCollector.addData(UsageDataCollectorKey.SESSION_DATA_OPT_IN_SELECTED, udcUtilObj.isDduxEnabled() && isIMOptionSelected);
        dataCollector.addData(UsageDataCollectorKey.SESSION_DATA_OPT_IN_KEY, udcUtilObj.getSessionKey());
    }
}
