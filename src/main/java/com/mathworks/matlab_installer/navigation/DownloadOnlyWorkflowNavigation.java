/*
 * Navigation for the download-only workflow: after computing which states lie ahead, it returns
 * four sections in display order, download folder, platform, products and confirmation.
 */
package com.mathworks.matlab_installer.navigation;

import com.mathworks.matlab_installer.context.MATLABInstallerContext;

import java.util.ArrayList;
import java.util.List;

public class DownloadOnlyWorkflowNavigation extends AbstractNavigationController implements NavigationController{
    @Override
    public List<NavigationData> getNavigationData(MATLABInstallerContext context) {
        // Must run first, because every section builder reads the set of upcoming states it
        // computes.
        setNextStateList(context);
        List<NavigationData> list = new ArrayList<NavigationData>();
        list.add(getDownloadFolderNavigationDiv(context));
        list.add(getPlatformNavigationDivForDownloadOnly(context));
        list.add(getProductNavigationDivForDownloadOnly(context));
        list.add(getConfirmationNavigationDiv(context));
        return list;
    }
}
