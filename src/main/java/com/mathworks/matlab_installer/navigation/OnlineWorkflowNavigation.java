/*
 * Navigation for the online workflow: license, folder, products, options and confirmation sections
 * in display order, with the license section built from the selected entitlement.
 */
package com.mathworks.matlab_installer.navigation;

import com.mathworks.matlab_installer.context.MATLABInstallerContext;

import java.util.ArrayList;
import java.util.List;

public class OnlineWorkflowNavigation extends AbstractNavigationController implements NavigationController{
    @Override
    public List<NavigationData> getNavigationData(MATLABInstallerContext context) {
        // Must precede the builders, which all read the upcoming-state set it fills.
        setNextStateList(context);
        List<NavigationData> list = new ArrayList<NavigationData>();
        list.add(getLicenseSelectionNavigationDiv(context));
        list.add(getFolderNavigationDiv(context));
        list.add(getProductNavigationDiv(context));
        list.add(getOptionsNavigationDiv(context));
        list.add(getConfirmationNavigationDiv(context));
        return list;
    }
}
