/*
 * Builds the advanced-options menu for an installer session and returns it as JSON.
 * getAdvancedOptionMenu reads the session id from the request and looks up the session context.
 * From that context it derives two flags: one from the folder checks on the MATLAB root, and one
 * from whether any entitlements exist. It hands the workflow, current state and both flags to
 * createMenuForWorkflow, which returns the same four items in a fixed order and changes only which
 * of them are disabled. The result map carries SUCCESS and, when a menu was built, the item list
 * under ADVANCE_OPTION_DATA.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.install.core_services.operations.FolderValidationOperations;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.model.AdvancedOptionMenuItemPoJo;
import com.mathworks.matlab_installer.model.WorkFlowTypeEnum;
import com.mathworks.matlab_installer.resources.MATLABInstallerResourceKeys;
import com.mathworks.mlwebservices.InstallerEntitlement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This Class depicts implementation for the advanced options menu operations
 */
public class AdvancedOptionServices extends AbstractServiceContainer<MATLABInstallerContext> {

    /**
     * Compared case-insensitively with the context's current state; on a match the download item
     * is disabled.
     */
    public static final String LOGIN = "Login";

    /*
     * Returns Advanced Option Menu data for the context
     */
    @CouldThrow
    @AllowsModuleOverride
    public String getAdvancedOptionMenu(String parameterJson){
        String resultJson = null;
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // The parameter JSON is converted with String as the value type, and only the sessionid
        // entry is read; that id selects the context used by every later lookup in this method.
        String declaredSessionId = (String) InstallServiceHandlerUtilities.convertJsonToParameterMap(parameterJson, String.class).get("sessionid");
        MATLABInstallerContext context = getContext(declaredSessionId);
        AppLogger logger = context.getInstanceFor(AppLogger.class);
        boolean shouldBeDisabled = false;
        boolean shouldBeRemoved = false;

        FolderValidationOperations fileutil = context.getInstanceFor(FolderValidationOperations.class);
        String matlabRoot = context.getMatlabRoot();
        // Either check on the MATLAB root is enough to set the disabled flag, and that flag later
        // affects only the download item.
        if (fileutil.isDVDArea(matlabRoot) || fileutil.isDisabledDLFilePresent(matlabRoot)) {
            shouldBeDisabled = true;
        }

        // Starts empty, so a context with no workflow type falls through to the failure branch
        // below.
        List<AdvancedOptionMenuItemPoJo> menualvanceoption = new ArrayList<>();

        String currentWorkflow = context.getWorkFlowType();
        String currentState = context.getCurrentState();

        InstallerEntitlement[] entitlementAvailability = context.getAllEntitlements();
        // Removal is flagged when the entitlement array is null, or when it is empty and the
        // context reports no excess entitlements; a non-empty array never sets it.
        if ((entitlementAvailability == null) ||
            (!context.hasExcessEntitlements() && entitlementAvailability.length == 0)){
            shouldBeRemoved = true;
        }

        if (currentWorkflow != null){
            menualvanceoption = createMenuForWorkflow(currentWorkflow, currentState, shouldBeDisabled, shouldBeRemoved);
	    }
       
        // createMenuForWorkflow always adds four items, so this branch is reached only when the
        // context has no workflow type; it logs an error and reports SUCCESS false without any
        // menu data.
        if(menualvanceoption == null || menualvanceoption.isEmpty()){
            logger.safeLogMsg(InstallCoreCommonResourceKeys.ERROR.getString().concat("In Advance Option Service"));
            resultMap.put("SUCCESS", "false");
        }else{
            resultMap.put("SUCCESS", "true");
            resultMap.put("ADVANCE_OPTION_DATA", menualvanceoption);
            
        }

        resultJson = InstallServiceHandlerUtilities.convertPojoMapToJson(resultMap);
        return resultJson;
    }

    /*
     * Create the Advance Option Menu Item according 
     * to the workflow selected by user
     * 
     * @param CurrentWorkflow and currentState
     */
    private List<AdvancedOptionMenuItemPoJo> createMenuForWorkflow(String currentWorkflow, String currentState, boolean shouldBeDisabled, boolean shouldBeRemoved){
        // All four items are created on each call, each pairing a fixed id with a localized label;
        // the rules below only ever call setEnabled(false), so they switch items off and never
        // back on.
        List<AdvancedOptionMenuItemPoJo> menuItems = new ArrayList<AdvancedOptionMenuItemPoJo>();
        AdvancedOptionMenuItemPoJo AOInstall = new AdvancedOptionMenuItemPoJo("AO_INSTALL", MATLABInstallerResourceKeys.ADVANCE_OPTION_INSTALL.getString());
        AdvancedOptionMenuItemPoJo AODownload = new AdvancedOptionMenuItemPoJo("AO_DOWNLOAD", MATLABInstallerResourceKeys.ADVANCE_OPTION_DOWNLOAD.getString());
        AdvancedOptionMenuItemPoJo AOFiK = new AdvancedOptionMenuItemPoJo("AO_FIK", MATLABInstallerResourceKeys.ADVANCE_OPTION_FIK.getString());
        AdvancedOptionMenuItemPoJo AOLicenseManager = new AdvancedOptionMenuItemPoJo("AO_LMGR", MATLABInstallerResourceKeys.ADVANCE_OPTION_LICENSE_MANAGER.getString());
        
        // The item for the workflow already in use is disabled, compared case-insensitively
        // against the enum constant's text. For example, downloadonlyworkflow disables only
        // AO_DOWNLOAD here, and a workflow matching none of the four constants disables nothing.
        if (currentWorkflow.equalsIgnoreCase(WorkFlowTypeEnum.onlineworkflow.toString())){
            AOInstall.setEnabled(false);
        } else if (currentWorkflow.equalsIgnoreCase(WorkFlowTypeEnum.downloadonlyworkflow.toString())) {
                AODownload.setEnabled(false);
        } else if(currentWorkflow.equalsIgnoreCase(WorkFlowTypeEnum.fikworkflow.toString())){
                AOFiK.setEnabled(false);
        } else if(currentWorkflow.equalsIgnoreCase(WorkFlowTypeEnum.licensemanagerworkflow.toString())){
                AOLicenseManager.setEnabled(false);
        }

        // Null-guarded, so a context without a current state skips this rule.
        if (currentState != null && currentState.equalsIgnoreCase(LOGIN)) {
            AODownload.setEnabled(false);
        }

        // Download is the only item these folder and entitlement flags touch; install, FIK and
        // license manager stay as the workflow rule left them.
        if (shouldBeDisabled || shouldBeRemoved) {
            AODownload.setEnabled(false);
        }

        // Items are added in a fixed order: install, download, FIK, license manager.
        menuItems.add(AOInstall);
        menuItems.add(AODownload);
        menuItems.add(AOFiK);
        menuItems.add(AOLicenseManager);
        
        return menuItems;
    }
}
