/*
 * Serves the download-only workflow's folder step through two session-scoped calls that each read
 * a sessionid from a JSON string, look up that session's installer context, and return a JSON map.
 * The state call reports the stored download folder, falling back to the default, along with the
 * default itself and the context's folder error message, and it drops any recorded exit reason.
 * The validation call scrubs and checks a requested folder, then stores it in the context. The two
 * calls share state only through that context.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.install.core_services.operations.FolderValidationOperations;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.MatlabInstallerUtil;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.operations.ContextOperations;
import com.mathworks.matlab_installer.operations.DownloadFolderSelectionOperations;

import java.util.HashMap;
import java.util.Map;

public class FolderSelectionDownloadOnlyServices extends AbstractServiceContainer<MATLABInstallerContext> {

    /**
     * Reads only sessionid from the parameters and changes nothing in the context itself; only the
     * usage data is touched.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String getDownloadFolderSelectionStateData(final String parametersJSON) {

        Map<Object, Object> responseMap = new HashMap<>();

        final String sessionID = (String) InstallServiceHandlerUtilities.convertJsonToParameterMap(
                parametersJSON, String.class).get("sessionid");
        final MATLABInstallerContext context = getContext(sessionID);
        final UsageDataCollector udc = context
                .getInstanceFor(UsageDataCollector.class);
        // Clear any previously recorded exit reason
        if (!(udc.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON) == null)) {
            udc.removeData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON);
        }
        // Fall back to the default download folder when none is set
        String downloadFolder = context.getDownloadFolder();
        String defaultFolder = MatlabInstallerUtil.getDefaultDownloadFolderForDownloadOnlyWorkflow();
        // With no folder stored yet, both DOWNLOAD_FOLDER and DEFAULT_FOLDER carry the same
        // default path.
        responseMap.put("DOWNLOAD_FOLDER", downloadFolder != null ? downloadFolder : defaultFolder);
        responseMap.put("DEFAULT_FOLDER", defaultFolder);
        responseMap.put("errorMessage", context.getFolderErrorMessage());
        return InstallServiceHandlerUtilities.convertPojoMapToJson(responseMap);
    }

    @CouldThrow
    @AllowsModuleOverride
    public String validatedDownloadFolder(final String parametersJSON) {

        Map<Object, Object> responseMap = new HashMap<Object, Object>();
        final Map<Object, Object> parametersMap = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(parametersJSON, String.class);

        final String sessionID = (String) parametersMap.get("sessionid");

        final MATLABInstallerContext context = getContext(sessionID);
        ContextOperations contextOperations = context.getInstanceFor(ContextOperations.class);
        String previousDownloadFolder =  context.getDownloadFolder();
        // Validate Download Folder
        final UsageDataCollector usageDataCollector = context.getInstanceFor(UsageDataCollector.class);
        final DownloadFolderSelectionOperations downloadFolderSelectionOperations = context
                .getInstanceFor(DownloadFolderSelectionOperations.class);
        final FolderValidationOperations folderValidationOperations = context
                .getInstanceFor(FolderValidationOperations.class);
        final FolderUtils folderUtils = context.getInstanceFor(FolderUtils.class);


        // The requested folder is scrubbed before validation, comparison and storage, so every
        // later step sees the same string.
        final String downloadFolder = folderUtils.scrub((String) parametersMap.get("downloadfolder"));
        // Validation runs before any context change, so if it throws, the stored folder and
        // context data stay as they were.
        downloadFolderSelectionOperations.validateFolderDownloadOnly(downloadFolder, folderUtils, folderValidationOperations,
                    context.getInstanceFor(Platform.class),
                    context.getInstanceFor(AppLogger.class));

        // The first selection, where nothing is stored yet, never clears data. Because the match
        // ignores case, a stored "C:\Dl" followed by "c:\dl" also keeps the data.
        if (previousDownloadFolder != null && !previousDownloadFolder.equalsIgnoreCase(downloadFolder) ) {
            // reset context data
            contextOperations.clearContextData(context);
        }
        // Stored even when it equals the previous folder, so the scrubbed form replaces the old
        // string.
        context.setDownloadFolder(downloadFolder);
        String defaultDownloadFolder = MatlabInstallerUtil.getDefaultDownloadFolderForDownloadOnlyWorkflow();
        
        // Records true whenever the chosen folder differs from the default, ignoring case,
        // including when the user picked it on an earlier visit.
        usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_DEFAULT_DOWNLOAD_FOLDER_CHANGED, !defaultDownloadFolder.equalsIgnoreCase(downloadFolder));

        // The flag is sent as the string "true", not as a JSON boolean.
        responseMap.put("SUCCESS", Boolean.toString(true));
        return InstallServiceHandlerUtilities.convertPojoMapToJson(responseMap);
    }

}
