/*
 * Loads the file list data of the installation in the session's destination folder into the
 * installer builder registered on the shared context. It returns the usual success map or a
 * CoreServicesException.
 */
package com.mathworks.install.core_services.services;

import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.core_services.exception.CoreServicesException;
import com.mathworks.install.core_services.resources.CoreServicesResourceKeys;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.SharedInstallerServiceContext;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LoadFileListDataServices extends AbstractServiceContainer<SharedInstallerServiceContext> {
    @CouldThrow
    @AllowsModuleOverride
    public String loadFileListData(final String jsonObj) throws CoreServicesException {
        Map<String, Object> outputMap = new HashMap<>();
        SharedInstallerServiceContext context = null;

        Map<String, String> jsonMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonObj, String.class);
        String sessionObject = jsonMap.get("sessionid");
        context = getContext(sessionObject);
        // Unlike buildInstaller, the builder here is obtained by type through getInstanceFor
        // rather than through getInstallerBuilder.
        InstallerBuilder installerBuilder = context.getInstanceFor(InstallerBuilder.class);
        // The File is created outside the try, so only failures thrown by loadFileListData become
        // a CoreServicesException.
        File file = new File(context.getDestinationFolder());

        try {
            installerBuilder.loadFileListData(file);
            outputMap.put("SUCCESS", "true");
            outputMap.put("ShouldSkip", "true");
        } catch (Exception e) {
            String installerVersion = InstutilResourceKeys.RELEASE.getString();
            String platformString = context.getInstanceFor(Platform.class).getArchString();
            throw new CoreServicesException(CoreServicesResourceKeys.GENERIC_ERROR_TITLE.getString(), CoreServicesResourceKeys.GENERIC_ERROR_MESSAGE.getString(installerVersion,platformString), e);
        }
        return InstallServiceHandlerUtilities.convertPojoMapToJson(outputMap);
    }
}
