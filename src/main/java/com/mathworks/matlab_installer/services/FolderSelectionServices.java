package com.mathworks.matlab_installer.services;

import com.mathworks.install.DefaultDirectoryProvider;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.core_services.operations.FolderValidationOperations;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_impl.ApplicationFolderProvider;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.VersionInfo;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.context.MATLABInstallerContextImpl;
import com.mathworks.matlab_installer.model.DriveRootValidationPojo;
import com.mathworks.matlab_installer.operations.FolderSelectionOperations;
import com.mathworks.matlab_installer.operations.ProductOperations;
import com.mathworks.matlab_installer.resources.DDUXResources;
import com.mathworks.matlab_installer.resources.MATLABInstallerResourceKeys;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides service calls for selecting location to install MATLAB
 */
public class FolderSelectionServices extends AbstractServiceContainer<MATLABInstallerContext> {

    private static final String INCOMPATIBLE_UPDATE_SOURCE  = "incompatibleUpdateSource";

    /**
     * This service provides the installation folder and the default folder
     *
     * @param parametersJSON map containing necessary parameter required
     *                      from the front end
     * @return map containing installation and default installation folder
     */
    @CouldThrow
    @AllowsModuleOverride
    public String getFolderSelectionStateData(final String parametersJSON) {
        // variable declaration
        Map<Object, Object> paramsMap = null;
        Map<Object, Object> responseMap = new HashMap<Object, Object>();
        MATLABInstallerContext context = null;
        String defaultFolder = null;
        Installer installerInstance = null;

        // retrieve parameters key values from map
        paramsMap = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(parametersJSON,
                        String.class);
        final String sessionID = (String) paramsMap
                .get("sessionid");

        // retrieve the context for the session
        context = getContext(sessionID);

        if (context.getMode().equalsIgnoreCase("silent")) {
            context.setRunningService("getFolderSelectionStateData");
        }

        final UsageDataCollector udc = context
                .getInstanceFor(UsageDataCollector.class);
        // Clear any previously recorded exit reason
        if(!(udc.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON)== null)) {
            udc.removeData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON);
        }

        //get the install folder
        String folderSetByUser = context.getDestinationFolder();

        // retrieve defaultDirectoryProvider from context
        final DefaultDirectoryProvider defaultDirectoryProvider = context
                .getInstanceFor(DefaultDirectoryProvider.class);

        Product[] deps;
        // get the list of products to install
        final FolderSelectionOperations folderSelectionOperations = context
                .getInstanceFor(FolderSelectionOperations.class);
        final ValidatedFik validatedFik = context.getValidatedFik();
        if (context.getWorkFlowType().equalsIgnoreCase("licensemanagerworkflow")) {
            installerInstance = (Installer) context.getInstallerInstance();
            deps =  installerInstance.getAvailableProducts();//all products
        }else{
            deps = folderSelectionOperations.getProductListFromFik(validatedFik);
        }
        // retrieve the default folder from the defaultDirectoryProvider
        final File defaultDirectory = defaultDirectoryProvider
                .getDefaultDirectory(deps);

        // retrieve the install folder and set to context
        final Platform platform = context.getInstanceFor(Platform.class);
        final FolderUtils folderUtils = context
            .getInstanceFor(FolderUtils.class);
        final InstallConfiguration installConfiguration = context
                .getInstanceFor(InstallConfiguration.class);
        // retrieve folder display content
        defaultFolder = folderSelectionOperations.getInstallFolderForDisplay(
                defaultDirectory.getAbsolutePath(),
                platform,
                folderUtils,
                installConfiguration, deps);
        context.setDefaultFolder(defaultFolder);

        if (folderSetByUser != null && !context.getMode().equalsIgnoreCase("silent")) {
            //get installfolder for display if a user set one exists
            folderSetByUser = folderSelectionOperations.getInstallFolderForDisplay(
                folderSetByUser,
                platform,
                folderUtils,
                installConfiguration, deps);
        }

        // set the install and default folder in response map
        responseMap.put("installFolder", folderSetByUser != null ? folderSetByUser : defaultFolder);
        responseMap.put("defaultFolder", defaultFolder);
        responseMap.put("errorMessage", context.getFolderErrorMessage());
        responseMap.put("SUCCESS", Boolean.toString(true));

        return InstallServiceHandlerUtilities
                .convertPojoMapToJson(responseMap);
    }

    /**
     * This service validates the install folder provide by user.
     *
     * @param parametersJSON map containing the install folder provided by user
     * @return success message indicating the validation is successful or not
     */
    @AllowsModuleOverride
    @CouldThrow
    public String validatedFolder(final String parametersJSON) {
        // variable declaration
        Map<Object, Object> paramsMap = null;
        Map<Object, Object> responseMap = new HashMap<Object, Object>();
        MATLABInstallerContext context = null;
        Installer installerInstance = null;

        // retrieve parameters key values from map
        paramsMap = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(parametersJSON,
                        String.class);
        final String sessionID = (String) paramsMap
                .get("sessionid");

        // retrieve the context for the session
        context = getContext(sessionID);

        if (context.getMode().equalsIgnoreCase("silent")) {
            context.setRunningService("validatedFolder");
        }

        // retrieve the logger from context to log values
        final AppLogger appLogger = context.getInstanceFor(AppLogger.class);
        // validate folder by calling the method from install folder operation
        // class
        final FolderSelectionOperations folderSelectionOperations = context
                .getInstanceFor(FolderSelectionOperations.class);
        final FolderValidationOperations folderValidationOperations = context
                .getInstanceFor(FolderValidationOperations.class);
        final FolderUtils folderUtils = context
                .getInstanceFor(FolderUtils.class);

        final String destinationFolder = folderUtils
                .scrub((String) paramsMap.get("installFolder"));

        final String defaultFolder = context.getDefaultFolder();
        final Platform platform = context.getInstanceFor(Platform.class);
        // Validate Install folder

        folderSelectionOperations.validateFolderInstall(destinationFolder,
                                                        folderUtils,
                                                        folderValidationOperations,
                                                        platform,
                                                        appLogger);

        // check whether the folder is a drive root and get a recommended
        // folder if so
        final ApplicationFolderProvider applicationFolderProvider = new ApplicationFolderProvider();
        final DriveRootValidationPojo driveRootValidationPojo = new DriveRootValidationPojo();
        
        if (!context.getMode().equalsIgnoreCase("silent")) {
            folderSelectionOperations.validateDriveRootError(destinationFolder,
                driveRootValidationPojo,
                platform,
                applicationFolderProvider, defaultFolder);
        }
        if (driveRootValidationPojo.isDriveRootValidationError()) {
             // send question message
            responseMap.put("SUCCESS", Boolean.toString(false));
            responseMap.put("recommendedFolder",
                    driveRootValidationPojo.getRecommendedFolder());
            responseMap.put("recommendedFolderMessage",
                    driveRootValidationPojo.getRecommendedFolderMessage());

            responseMap.put("recommendedFolderMessageTitle",
                    driveRootValidationPojo.getRecommendedFolderMessageTitle());
        } else { // no question message
            // check for product changes
            // retrieve Products from context
            final ValidatedFik validatedFik = context.getValidatedFik();
            final String oldFolderSelection = context.getDestinationFolder();
            Product[] sProducts;
            // get product selection
            if (context.getWorkFlowType().equalsIgnoreCase("licensemanagerworkflow")) {
                installerInstance = (Installer) context.getInstallerInstance();
                sProducts =  installerInstance.getAvailableProducts();
            } else {
                sProducts = folderSelectionOperations.getProductListFromFik(validatedFik);
            }            
            
            final InstallConfiguration installConfiguration = context
                .getInstanceFor(InstallConfiguration.class);
            final ProductOperations productOperations = context
                .getInstanceFor(ProductOperations.class);

            String currentUserSelection = null;
            if( oldFolderSelection != null && !context.getMode().equalsIgnoreCase("silent")) {
              // easier to reformat instead of decouple
              currentUserSelection = folderUtils.scrub(
                  folderSelectionOperations.getInstallFolderForDisplay(oldFolderSelection,
                      platform, folderUtils, installConfiguration, sProducts));
            }
            if( destinationFolder != null && !destinationFolder.equalsIgnoreCase(currentUserSelection) && !context.getMode().equalsIgnoreCase("silent")) {
              // user has changed the folder selection
              // reset the products to backend defaults
              context.setProductSelection(null);

              productOperations.updateProductsByInstallFolderChange(
                  (Installer)context.getInstallerInstance(), destinationFolder
              );
            }
            // set the destination folder in destination
            context.setDestinationFolder(folderUtils.scrub(
                folderSelectionOperations.getPlatformSpecificInstallFolder(destinationFolder, platform, installConfiguration, sProducts)
            ));

            final String workflow = context.getWorkFlowType();
            responseMap.put("currentWorkflow", workflow != null ? workflow: "");
            responseMap.put("SUCCESS", Boolean.toString(true));
        }

        return InstallServiceHandlerUtilities
                .convertPojoMapToJson(responseMap);
    }

    /**
     * This service does post validation operations, which includes checking
     * whether MATLAB is running, whether the installation can overwrite the
     * destination folder and whether there are products to install
     *
     * @param parametersJSON parametersJSON containing values required by
     *                       folder selection service
     * @return JSON response indicating whether the validation is successful
     */
    @CouldThrow
    @AllowsModuleOverride
    public String validateFolderAfter(final String parametersJSON) {
        // variables declared
        Map<Object, Object> responseMap = new HashMap<Object, Object>();
        
        // retrieve parameters key values from map
        final Map<Object, Object> paramsMap = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(parametersJSON,
                        String.class);
        final String sessionID = (String) paramsMap
                .get("sessionid");

        // retrieve the context for the session
        final MATLABInstallerContext context = getContext(sessionID);
        final AppLogger appLogger = context
            .getInstanceFor(AppLogger.class);

        if (context.getMode().equalsIgnoreCase("silent")) {
            context.setRunningService("validateFolderAfter");
        }
        // values required for validation
        final FolderSelectionOperations installFolderOperations = context
            .getInstanceFor(FolderSelectionOperations.class);
        final UsageDataCollector udc = context
            .getInstanceFor(UsageDataCollector.class);
        final String destinationFolder = context
                .getDestinationFolder();
        final Installer installerInstance = (Installer) context
                .getInstallerInstance();

        final InstallerRequirements installerRequirements = context
                .getInstanceFor(InstallerRequirements.class);

        final ExecutorServiceManager executorServiceManager = context
                .getInstanceFor(ExecutorServiceManager.class);

        if (!installerInstance.shouldSkipMatlabRunningCheck()) {
            installFolderOperations.isMatlabRunning(installerRequirements, executorServiceManager, context.getMatlabRoot(), installerInstance);
        }
        final String overWriteError = installFolderOperations
                .checkIfOverwritePossible(installerInstance,
                        destinationFolder);
        installFolderOperations
            .checkNoProduct(installerInstance, ((MATLABInstallerContextImpl)context).getDWSErrorCause(),
            context.getInstanceFor(Platform.class), context.isValidComponentDownloadURL());
        if (overWriteError != "") {
             // overwrite not possible
            if (context.getMode().equalsIgnoreCase("silent")) {

                udc.addData(UsageDataCollectorKey.USAGE_DATA_LAST_ERROR,
                    overWriteError.toString());
                udc.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON,
                    overWriteError.toString());
            }
            appLogger.safeLogMsg(overWriteError.toString());
            context.setFolderErrorMessage(overWriteError.toString());
            // to return error on failue conditions
            responseMap.put("Error", Boolean.toString(true));
            responseMap.put("ShouldSkip", Boolean.toString(true));
            responseMap.put("SUCCESS", Boolean.toString(false));
        } else {
            responseMap.put("ShouldSkip", Boolean.toString(true));
            responseMap.put("SUCCESS", Boolean.toString(true));
           context.setFolderErrorMessage(null);
        }

        // record the installation folder usage data
        udc.addData(UsageDataCollectorKey.USAGE_DATA_DEFAULT_INSTALLATION_FOLDER_CHANGED,
            !context.getDefaultFolder().equalsIgnoreCase(destinationFolder));
        udc.addData(UsageDataCollectorKey.USAGE_DATA_INSTALLATION_FOLDER, destinationFolder);

        return InstallServiceHandlerUtilities
                .convertPojoMapToJson(responseMap);
    }

  /**
   * Checks whether the installation source has an update level incompatible with the destination folder.
   *
   * @param parametersJSON the form data in JSON format
   * @return JSON response indicating that the update level is compatible
   */
  @CouldThrow
  @AllowsModuleOverride
  public String checkIfIncompatibleUpdateSource(final String parametersJSON){
        final Map<Object, Object> responseMap = new HashMap<Object, Object>();

        // retrieve parameters key values from map
        final Map<Object, Object> paramMap = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(parametersJSON,
                        String.class);
        final String sessionID = (String) paramMap
            .get("sessionid");

        // retrieve the context for the session
        final MATLABInstallerContext context = getContext(sessionID);
        if (context.getMode().equalsIgnoreCase("silent")) {
            context.setRunningService("checkIfIncompatibleUpdateSource");
        }

        // get the folder to be installed
        final String destinationFolder = context.getDestinationFolder();

        // get the matlabRoot for offline installation
        String matlabRoot = context.getMatlabRoot();
        // get the matlabRoot for batch installation
        final String batRoot = context.getBatDvd1Root();
        //setting the matlabRoot for batch installation
        if (!batRoot.equals("")) {
            matlabRoot = batRoot;
        }
        final UsageDataCollector udc = context
            .getInstanceFor(UsageDataCollector.class);

        final String currentUpdateLevel = VersionInfo.getUpdateLevelForDWS(destinationFolder);
        udc.addData(UsageDataCollectorKey.USAGE_DATA_CURRENT_UPDATE_LEVEL,
            currentUpdateLevel);
        final String targetUpdateLevel = VersionInfo.getCurrentUpdateLevel(matlabRoot);
        udc.addData(UsageDataCollectorKey.USAGE_DATA_TARGET_UPDATE_LEVEL,
            targetUpdateLevel);

        // check incompatible source location
        final FolderSelectionOperations folderSelectionOperations = context
            .getInstanceFor(FolderSelectionOperations.class);
        // checking if source location is DVD
        final FolderValidationOperations folderValidationOperations = context
            .getInstanceFor(FolderValidationOperations.class);

        final boolean isDVD = folderValidationOperations.isDVDOrDownloadArea(matlabRoot);

        if (folderSelectionOperations.isSourceIncompatibleUpdateLevel(destinationFolder,
              matlabRoot, isDVD)) {
          responseMap.put("SUCCESS", Boolean.toString(false));
          responseMap.put(INCOMPATIBLE_UPDATE_SOURCE, Boolean.toString(true));
          // Error as message
          final Platform platform = context
                  .getInstanceFor(Platform.class);
          // Build message here before passing to exception class
          String msg = DDUXResources.FOLDER_SELECTION_HEADER.getString() + DDUXResources.INCOMPATIBLE_INSTALL_FOLDER.getString();
          
          throw MATLABInstallerExceptionUtil.getApplicationException(
              MATLABInstallerResourceKeys.INCOMPATIBLE_UPDATE_LEVEL_TITLE.getString(),
              MATLABInstallerResourceKeys.INCOMPATIBLE_UPDATE_LEVEL
                  .getString(InstutilResourceKeys.RELEASE.getString(), 
                      platform.getArchString()),
                      msg);

        } else {
            responseMap.put(INCOMPATIBLE_UPDATE_SOURCE, Boolean.toString(false));
            responseMap.put("SUCCESS", Boolean.toString(true));
        }

        return InstallServiceHandlerUtilities
            .convertPojoMapToJson(responseMap);
    }

    /**
     * Stores the given install folder as the destination folder.
     *
     * @param parametersJSON map containing the session id and the install folder
     * @return SUCCESS "true"
     */
  @CouldThrow
  @AllowsModuleOverride
    public String updateSelectedFolder(final String parametersJSON) {
        final Map<Object, Object> responseMap = new HashMap<Object, Object>();
        final Map<Object, Object> parametersMap = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(parametersJSON, String.class);
        final String sessionID = (String) parametersMap
                .get("sessionid");

        final MATLABInstallerContext context = getContext(sessionID);
        final AppLogger appLogger = context
                .getInstanceFor(AppLogger.class);
        final String installFolder = (String) parametersMap
                .get("installFolder");
        // persist the folder location as the destination folder
        context.setDestinationFolder(installFolder);
        appLogger.safeLogMsg("Install folder" + installFolder);
        responseMap.put("SUCCESS", Boolean.toString(true));
        return InstallServiceHandlerUtilities
                .convertPojoMapToJson(responseMap);
    }
}
