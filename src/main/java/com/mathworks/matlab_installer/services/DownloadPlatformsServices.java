package com.mathworks.matlab_installer.services;

import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.Platform;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.operations.DownloadFolderSelectionOperations;

import java.util.HashMap;
import java.util.Map;

/**
 * DownloadPlatformsServices class holds the services used for
 * choosing the platforms to download for.
 */
public class DownloadPlatformsServices extends AbstractServiceContainer<MATLABInstallerContext> {

    @AllowsModuleOverride
    @CouldThrow
    /**
     * Gets the list of platform archs as json to display in UI,
     * with the already selected ones marked.
     *
     * @param json is the input data.
     * @return JSON data
     */
    public String getDownloadPlatformData(String json) {
        Map result = new HashMap();
        final String sessionIdKey = "sessionid";
        // Parse the JSON string into an Map.
        final Map parameters = InstallServiceHandlerUtilities.convertJsonToParameterMap(json, String.class);
        // Get the context for the session id from the JSON string.
        MATLABInstallerContext contextImpl = getContext((String) parameters.get(sessionIdKey));

        UsageDataCollector udc = contextImpl.getInstanceFor(UsageDataCollector.class);
        if (udc.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON) != null) {
            udc.removeData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON);
        }
        DownloadFolderSelectionOperations ops = contextImpl.getInstanceFor(DownloadFolderSelectionOperations.class);
        final Map platformList = ops.getPlatformList(contextImpl.getInstanceFor(Platform.class));
        if (contextImpl.getArchitecturesSelected() != null) {
            ops.updateSelectedPlatforms(platformList, (String[]) contextImpl.getArchitecturesSelected());
        }
        result.put("PLATFORMS", platformList);
        String res = InstallServiceHandlerUtilities.convertPojoMapToJson(result);
        return res;
    }

    @AllowsModuleOverride
    @CouldThrow
    /**
     * Sets the archs selected for download
     * and populates them into context.
     *
     * @param json is the input data.
     * @return JSON data
     */
    public String validateDownloadPlatform(String json) {
        Map result = new HashMap();
        // Parse the JSON string into an Map.
        final Map parameters = InstallServiceHandlerUtilities.convertJsonToParameterMap(json, String.class);

        // Get the session id from the JSON string and set the archs in its context.
        MATLABInstallerContext contextImpl = getContext((String) parameters.get("sessionid"));
        String[] platformsSelected = (String[]) parameters.get("platforms");
        StringBuilder sb = new StringBuilder();
        for(String platform : platformsSelected){
            sb.append(platform + " ");
        }
        // Adding UDC for selected platforms
        UsageDataCollector udc = contextImpl.getInstanceFor(UsageDataCollector.class) ;
        udc.addData(UsageDataCollectorKey.SESSION_DATA_PLATFORM_DOWNLOADED_FOR,sb.toString().trim());
        contextImpl.setArchitecturesSelected(platformsSelected);
        result.put("SUCCESS", "true");
        String res = InstallServiceHandlerUtilities.convertPojoMapToJson(result);
        return res;
    }
}
