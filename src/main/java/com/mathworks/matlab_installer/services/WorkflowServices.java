package com.mathworks.matlab_installer.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.context.MATLABInstallerContextImpl;
import com.mathworks.matlab_installer.operations.ContextOperations;

import java.util.HashMap;
import java.util.Map;

public class WorkflowServices extends AbstractServiceContainer<MATLABInstallerContextImpl>{

    /**
     * Get the current workflow of the context
     * @param configMap JSON holding the session id
     * @return JSON string with the current workflow
     */
    @CouldThrow
    @AllowsModuleOverride
    public String getCurrentWorkflow(final String configMap) {
        final Map<String, Object> returnMap = new HashMap<String, Object>();
        Map<String, String> configObject = InstallServiceHandlerUtilities.convertJsonToParameterMap(configMap, String.class);
        String sessionid = configObject.get("sessionid");
        
        MATLABInstallerContext context = getContext(sessionid);

        String currentWorkFlow = context.getWorkFlowType();
        
        if (currentWorkFlow != null) {
            returnMap.put("CURRENT_WORKFLOW", currentWorkFlow);
        } else { 
            returnMap.put("CURRENT_WORKFLOW", "");
        }
    
        return InstallServiceHandlerUtilities.convertPojoMapToJson(returnMap);
    }
    
    /**
     * Keep the state of the context consistent
     * while switching workflows
     * @param configMap JSON holding the session id and the new flow
     * @return JSON string
     */
    @CouldThrow
    @AllowsModuleOverride
    public String prepareForWorkflowSwitch(final String configMap) {
        final Map<String, Object> returnObject = new HashMap<String, Object>();
        final Map<String, String> configObject = InstallServiceHandlerUtilities.convertJsonToParameterMap(configMap, String.class);
        String sessionid = configObject.get("sessionid");
        
        MATLABInstallerContext context = getContext(sessionid);

        //clear context
        ContextOperations contextOperations = (ContextOperations) context.getInstanceFor(ContextOperations.class);
        contextOperations.clearContextData(context);
        //set new workflow
        context.setWorkFlowType(configObject.get("flow"));
        returnObject.put("SUCCESS", true);
        return InstallServiceHandlerUtilities.convertPojoMapToJson(returnObject);
    
    }

    
    
}
