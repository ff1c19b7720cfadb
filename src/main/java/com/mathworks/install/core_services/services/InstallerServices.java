/*
 * Builds the session's installer from the validated FIK on the shared context and stores the
 * resulting installer instance back on the context.
 */
package com.mathworks.install.core_services.services;

import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.SharedInstallerServiceContext;

import java.util.HashMap;
import java.util.Map;

public class InstallerServices extends AbstractServiceContainer<SharedInstallerServiceContext> {
    @CouldThrow
    @AllowsModuleOverride
    public String buildInstaller(final String jsonObj) {
        Map<String, Object> outputMap = new HashMap<>();
        SharedInstallerServiceContext context = null;

        Map<String, String> jsonMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonObj, String.class);
        String sessionObject = jsonMap.get("sessionid");
        context = getContext(sessionObject);
        // Uses the builder held by the context, the one DWSServices passes to its component fetch.
        // It reads the FIK left by validateFik or replaced by getDWSUpdates.
        InstallerBuilder installerBuilder = context.getInstallerBuilder();
        ValidatedFik validatedFik = context.getValidatedFik();
        context.setInstallerInstance(installerBuilder.buildInstaller(validatedFik));
        outputMap.put("SUCCESS", "true");
        outputMap.put("ShouldSkip", "true");
        return InstallServiceHandlerUtilities.convertPojoMapToJson(outputMap);
    }
}
