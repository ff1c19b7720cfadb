/*
 * Turns the installer context into the ordered list of navigation sections to display.
 */
package com.mathworks.matlab_installer.navigation;

import com.mathworks.matlab_installer.context.MATLABInstallerContext;

import java.util.List;

public interface NavigationController {
    List<NavigationData> getNavigationData(MATLABInstallerContext context);
}
