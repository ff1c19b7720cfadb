/*
 * Chooses a navigation controller from the context's workflow type and returns a new instance on
 * every call, so upcoming-state sets are never shared between calls.
 */
package com.mathworks.matlab_installer.navigation;

import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.model.WorkFlowTypeEnum;

public  class NavigationFactory {

    public NavigationController getNavigationControllerImpl(MATLABInstallerContext context){
        NavigationController navigationController;
        // Matching ignores case; a type matching none of the three named workflows, including
        // null, falls through to the license-manager controller.
        if (WorkFlowTypeEnum.fikworkflow.toString().equalsIgnoreCase(context.getWorkFlowType())){
            navigationController = new FikWorkflowNavigation();
        }
        else if(WorkFlowTypeEnum.downloadonlyworkflow.toString().equalsIgnoreCase(context.getWorkFlowType())){
            navigationController = new DownloadOnlyWorkflowNavigation();
        }
        else if(WorkFlowTypeEnum.onlineworkflow.toString().equalsIgnoreCase(context.getWorkFlowType())){
            navigationController = new OnlineWorkflowNavigation();
        }else
        {
            navigationController = new LicenseManagerWorkflowNavigation();
        }
        return navigationController;
    }
}
