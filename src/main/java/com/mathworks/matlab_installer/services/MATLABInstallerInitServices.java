/*
 * Sets up, configures and ends an installer session, with each service method taking a JSON string
 * whose "sessionid" entry selects the per-session context. initializeSession registers a new
 * context and returns its id, which every later call must pass. processArguments merges input-file
 * properties under the request parameters, copies the result into the context, logs it and starts
 * usage-data collection. setWorkflow records the workflow type. finalizeSession logs the exit
 * status, builds an exit reason, transmits the usage data and removes the context.
 */
package com.mathworks.matlab_installer.services;

import com.google.inject.Module;
import com.mathworks.install.ProductDownloader;
import com.mathworks.install.ProductInstaller;
import com.mathworks.install.udc.UdcUtil;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.installjscommon.ExitStatus;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.ServiceContextManager;
import com.mathworks.instutil.FolderUtilsImpl;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.MatlabInstallerUtil;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.properties.ApplicationInputFileReader;
import com.mathworks.instutil.properties.ApplicationInputFileReaderImpl;
import com.mathworks.matlab_installer.MATLABInstallerPropertyKey;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.context.MATLABInstallerContextImpl;
import com.mathworks.matlab_installer.model.ProductPoJo;
import com.mathworks.matlab_installer.resources.MATLABInstallerResourceKeys;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.apache.commons.io.FileUtils;

/**
 * Service to initialize the session and the context before the installation
 * starts.
 */
public class MATLABInstallerInitServices extends AbstractServiceContainer<MATLABInstallerContext> {
    /**
     * Key under which the MATLAB root is stored in the context properties, and the name logged in
     * place of "matlabroot".
     */
    private static final String ROOT = "root";
    /**
     * Any parameter key containing this text that has exactly one dot becomes a product selection.
     */
    private static final String PRODUCT_STRING = "product";
    /**
     * Static, so it refers to whichever session's Properties object was assigned to it most
     * recently.
     */
    private static Properties properties;

    /**
     * Initializes session.
     * 
     * @param context
     *            JSON representation of the application input.
     */
    public String initializeSession(String context) {
	// Registers a context with no extra Guice modules; the returned id is the key for every later
	// call in this session.
	final String sessionId = ServiceContextManager.register(MATLABInstallerContextImpl.class, new Module[0]);
	final Map<String, String> contextReponse = new HashMap<String, String>();
	contextReponse.put("sessionid", sessionId);
	return InstallServiceHandlerUtilities.convertPojoMapToJson(contextReponse);
    }

    /**
     * Finalizes session.
     * 
     * @param context
     *            JSON representation of the application input.
     */
    @CouldThrow
    public String finalizeSession(String context) {
	final Map<String, Object> parameterMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(context, String.class);
	// getValue turns a missing id into "", so getContext receives an empty string rather than
	// null.
	final String sessionId = (String) getValue(parameterMap, "sessionid");
	final MATLABInstallerContext matlabInstallerContext = getContext(sessionId);
	final AppLogger logger = matlabInstallerContext.getInstanceFor(AppLogger.class);

	// A context with no recorded exit status is reported as FAILED, so the exit reason below is
	// built from the error branch.
	ExitStatus exitStatus = ExitStatus.FAILED;
	final Object exitStatusObject = matlabInstallerContext.getExitStatus();
	if (exitStatusObject != null) {
	    exitStatus = (ExitStatus) exitStatusObject;
	}
	final int exitStatusCode = exitStatus.getExitCode();

	logger.safeLogMsg("Exiting with status " + exitStatusCode);
	if (exitStatus == ExitStatus.SUCCESS) {			
	    logger.safeLogMsg("End - Successful");
	} else {
	    logger.safeLogMsg("End - Unsuccessful");
	}

	logger.close();

	// The state stored in the context takes precedence; the request's "installationState" is used
	// only when the context has none.
	String currentState = null;
	if (matlabInstallerContext.getCurrentState() != null) {
	    currentState = matlabInstallerContext.getCurrentState();
	} else {
	    currentState = (String) parameterMap.get("installationState");
	}
	
	String downloadUdc = null;
	// For a cancelled online or download-only session, the installer or downloader supplies
	// download usage text that sendUDCData appends to the cancel reason.
	if (matlabInstallerContext.getWorkFlowType().equalsIgnoreCase("onlineworkflow")) {
	    ProductInstaller suInstaller = matlabInstallerContext.getInstanceFor(ProductInstaller.class);
	    if (exitStatus == ExitStatus.CANCELLED) {
		downloadUdc = suInstaller.collectDownloadUDC();
	    }
	}
	
	if (matlabInstallerContext.getWorkFlowType().equalsIgnoreCase("downloadonlyworkflow")) {
	    ProductDownloader downloader = matlabInstallerContext.getInstanceFor(ProductDownloader.class);
	    if (exitStatus == ExitStatus.CANCELLED) {
		downloadUdc = downloader.collectDownloadUDC();
	    }
	}
	
	sendUDCData(matlabInstallerContext, exitStatus, currentState, downloadUdc);

	logger.close();

	// After removal, later calls that pass this session id can no longer obtain this context.
	ServiceContextManager.removeContext((String) parameterMap.get("sessionid"));

	return InstallServiceHandlerUtilities.getResponseJson(true);
    }

    /**
     * Method to capture matlabroot and archive data and mode, and initialize
     * the content.
     * 
     * @param context
     *            JSON representation of the application input.
     */
    @CouldThrow
    public String processArguments(final String context) {
	// Collects the response fields: fikValue, licensepath, desktopshortcut and SUCCESS.
	final Map<String, Object> outputParameterMap = new HashMap<String, Object>();

	Map<String, Object> parameterMap;
	parameterMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(context, String.class);
	final String sessionId = (String) getValue(parameterMap, "sessionid");
	final MATLABInstallerContext matlabInstallerContext = getContext(sessionId);
	final AppLogger logger = matlabInstallerContext.getInstanceFor(AppLogger.class);

	// Stored as "" when the request has no batDVD1Root, because getValue never returns null.
	final String batDVD1Root = (String) getValue(parameterMap, "batDVD1Root");

	matlabInstallerContext.setBatDvd1Root(batDVD1Root);

	// Load the input file into the context before processing the arguments.
	final Object fileNameObj = parameterMap.get(MATLABInstallerPropertyKey.INPUT_FILE.get());
	if (fileNameObj != null) {
	    // The literal value "true" is not treated as a file name, so no file is read for it.
	    if (!fileNameObj.equals("true")) {
		// Set the mode even if input file is read, but don't override
		// if set earlier on the command line
		if (!parameterMap.containsKey(MATLABInstallerPropertyKey.MODE.get())) {
		    parameterMap.put("mode", "silent");
		}

		Properties readInputFileProperties = null;
		try {
		    // The file is loaded into the context's own Properties object, so its entries also
		    // stay in the context properties.
		    readInputFileProperties = parseInputFile(fileNameObj.toString(), matlabInstallerContext);

		} catch (FileNotFoundException e) {
		    logger.safeLogMsg("Input file not found " + fileNameObj.toString());
		    // A failed read marks the response unsuccessful, but processing continues with the
		    // request parameters alone; the default at the end does not overwrite this false.
		    outputParameterMap.put("SUCCESS", false);
		} catch (IOException e) {
		    logger.safeLogMsg("Error loading input file " + fileNameObj.toString());
		    outputParameterMap.put("SUCCESS", false);
		}

		if (readInputFileProperties != null) {
		    // Don't override parameters that were provided on the
		    // command line with ones from the file
		    for (String propName : readInputFileProperties.stringPropertyNames()) {
			// Store them in lowercase
			String propValue = readInputFileProperties.getProperty(propName);
			// Names are lowercased and request values win; for example, a file line
			// "destinationFolder=/opt/x" is added as "destinationfolder" only if the request has
			// no non-null "destinationfolder".
			if (parameterMap.get(propName.toLowerCase()) == null) {
			    parameterMap.put(propName.toLowerCase(), String.valueOf(propValue));
			}
		    }
		}
	    }
	}

	// Silent mode, whether requested or defaulted from an input file, forces the FIK workflow in
	// both the map and the context.
	if (parameterMap.get("mode") != null) {
	    if (parameterMap.get("mode").equals("silent")) {
		parameterMap.put("flow", "fikworkflow");
		matlabInstallerContext.setWorkFlowType("fikworkflow");
	    }
	}

	// Runs after the merge so that values taken from the input file also reach the context.
	processArgumentUtility(parameterMap, matlabInstallerContext);

	// Each of these stays null unless its key is present; a key that is present with a null value
	// yields "" through getValue.
	String fileInstallationKey = null;
	if (parameterMap.containsKey(MATLABInstallerPropertyKey.FILE_INSTALLATION_KEY.get())) {
	    fileInstallationKey = (String) getValue(parameterMap, MATLABInstallerPropertyKey.FILE_INSTALLATION_KEY.get());
	}

	String licensePath = null;
	if (parameterMap.containsKey(MATLABInstallerPropertyKey.LICENSE_FILE_PATH.get())) {
	    licensePath = (String) getValue(parameterMap, MATLABInstallerPropertyKey.LICENSE_FILE_PATH.get());
	}

	String outputFile = null;
	if (parameterMap.containsKey(MATLABInstallerPropertyKey.OUTPUT_FILE.get())) {
	    outputFile = (String) getValue(parameterMap, MATLABInstallerPropertyKey.OUTPUT_FILE.get());
	}

	String createDesktopShortcut = null;
	if (parameterMap.containsKey(MATLABInstallerPropertyKey.DESKTOP_SHORTCUT.get())) {
	    createDesktopShortcut = (String) getValue(parameterMap, MATLABInstallerPropertyKey.DESKTOP_SHORTCUT.get());
	}

	// Initialize user logger for the installation logs,
	// if an output file was given.
	if (outputFile != null) {
	    // Enabled before the build number and parameters are logged below.
	    initUserLogger(outputFile, logger);
	}

	logger.safeLogMsg("Installer build number: " + InstutilResourceKeys.INSTALLER_BUILD_VERSION.getString());
	// Log installer values passed in.
	logger.safeLogMsg(MATLABInstallerResourceKeys.LOG_PARAM_TITLE.getString());

	// Store Usage Data Collector data
	UsageDataCollector udcDataCollector = matlabInstallerContext.getInstanceFor(UsageDataCollector.class);
	// The whole raw JSON request is recorded as the command-line arguments.
	udcDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_COMMAND_LINE_ARGUMENTS, context);
	udcDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_INSTALLER_BUILD_VERSION, InstutilResourceKeys.INSTALLER_BUILD_VERSION.getString());
	udcDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_RELEASE_DESCRIPTION, InstutilResourceKeys.INSTALLER_RELEASE_DESCRIPTION.getString());

	// Only the exact value "silent" counts as silent; anything else, including no mode, is
	// recorded as interactive.
	if ("silent".equals(parameterMap.get("mode"))) {
	    udcDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_MODE, "silent");
	} else {
	    udcDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_MODE, "interactive");
	}

	logParameters(parameterMap, logger);

	if (fileNameObj != null) {
	    // The raw file text is logged after the merged parameters; a read failure is only logged.
	    printInputFileContentsToLog(logger, fileNameObj.toString());
	}

	// Falls back to interactive when neither the request nor the input file supplied a mode.
	if (matlabInstallerContext.getMode() == null) {
	    matlabInstallerContext.setMode("interactive");
	}

	matlabInstallerContext.getProperties().setProperty(ROOT, matlabInstallerContext.getMatlabRoot());

	outputParameterMap.put("fikValue", fileInstallationKey);
	outputParameterMap.put("licensepath", licensePath);
	outputParameterMap.put("desktopshortcut", createDesktopShortcut);

	// Default to success if not already set
	if (!outputParameterMap.containsKey("SUCCESS")) {
	    // true only when neither input-file error above recorded false.
	    outputParameterMap.put("SUCCESS", true);
	}
	
	// Session, OS and memory details are gathered last; OS collection uses the context's
	// ExecutorService.
	initUDCData(matlabInstallerContext, logger);

	return InstallServiceHandlerUtilities.convertPojoMapToJson(outputParameterMap);
    }

    /**
     * Sets the session's workflow type from the request; without a workflow entry the previous
     * type is kept, and the response always reports success.
     */
    @CouldThrow
    public String setWorkflow(final String context) {
	final Map<String, Object> outputParameterMap = new HashMap<String, Object>();
	final Map<String, Object> parameterMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(context, String.class);
	final String sessionID = (String) getValue(parameterMap, "sessionid");
	final MATLABInstallerContext installerContext = getContext(sessionID);
	final Object workFlowObj = parameterMap.get(MATLABInstallerPropertyKey.WORKFLOW.get());
	if (workFlowObj != null) {
	    installerContext.setWorkFlowType((String) workFlowObj);
	}
	outputParameterMap.put("SUCCESS", true);
	return InstallServiceHandlerUtilities.convertPojoMapToJson(outputParameterMap);
    }

    /**
     * Returns "" for a missing or null entry, so callers can cast to String and call string
     * methods without a null check.
     */
    private Object getValue(final Map<String, Object> parameterMap, final String key) {
	final Object object = parameterMap.get(key);
	if (object != null) {
	    return object;
	} else {
	    return "";
	}
    }

    /**
     * Logs each non-null parameter as "name: value", skipping "sessionid" in any case and logging
     * "matlabroot" as "root"; every value is cast to String.
     */
    public void logParameters(final Map<String, Object> parameterMap, final AppLogger logger) {

	for (String name : parameterMap.keySet()) {
	    String value = (String) parameterMap.get(name);
	    if (parameterMap.get(name) != null) {
		// Don't output session information to the logs.
		if (!name.equalsIgnoreCase("sessionid")) {
		    if (name.equalsIgnoreCase("matlabroot")) {
			name = ROOT;
		    }
		    logger.safeLogMsg(name + ": " + value);
		}
	    }
	}
    }
    
    /**
     * Called once at the end of processArguments, before any call to sendUDCData.
     */
    private void initUDCData(final MATLABInstallerContext context, final AppLogger logger) {
	UsageDataCollector usageDataCollector = context.getInstanceFor(UsageDataCollector.class);
	UdcUtil.collectBasicSessionInfo(usageDataCollector);
	UdcUtil.collectOsInfo(usageDataCollector, (ExecutorService)context.getInstanceFor(ExecutorService.class));
	UdcUtil.collectMemoryInfo(usageDataCollector);

    }

    /**
     * Records end time, success flag and exit code, adds an exit reason only for CANCELLED or
     * FAILED, then prepares the data with the session key and transmits it.
     */
    private void sendUDCData(final MATLABInstallerContext context, final ExitStatus exitStatus, String currentState, String downloadUDCData) {
	UsageDataCollector usageDataCollector = context.getInstanceFor(UsageDataCollector.class);
	usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_END_TIME, new Date());
	usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_SESSION_SUCCESSFUL, exitStatus.equals(ExitStatus.SUCCESS));
	usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_EXIT_STATUS, exitStatus.getExitCode());
	
	// "preSequencer" names the state when neither the context nor the request supplied one.
	String cancelState = "preSequencer";
	String errorState = "preSequencer";
	if (currentState != null) {
	    cancelState = currentState;
	    errorState = currentState;
	}
	
	if (exitStatus == ExitStatus.CANCELLED) {
	    // Only when a last error and an earlier exit reason both exist is the reason replaced by
	    // one carrying the error, for example state "Folder" and error "E" give "Cancel Action on
	    // Folder Reason: E".
	    if ((usageDataCollector.getData(UsageDataCollectorKey.USAGE_DATA_LAST_ERROR) != null 
			&& usageDataCollector.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON) != null)) {
		usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON,
		   		"Cancel Action on " +  cancelState +  " Reason: " + usageDataCollector.getData(UsageDataCollectorKey.USAGE_DATA_LAST_ERROR));
	    } else {
	    	// The download text is appended directly after the state, with no separator.
	    	if (downloadUDCData != null) {	    		
	    		usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON,
	    					"Cancel Action on " +  cancelState + downloadUDCData);
	    	} else {
	    		usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON,
						"Cancel Action on " +  cancelState);
	    	}			   		
	    }
	}
	
	if (exitStatus == ExitStatus.FAILED) {
	    if ((usageDataCollector.getData(UsageDataCollectorKey.USAGE_DATA_LAST_ERROR) != null
			    && usageDataCollector.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON) != null)) {
		usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON,
						"Error Action on " + errorState + " Reason: " + usageDataCollector.getData(UsageDataCollectorKey.USAGE_DATA_LAST_ERROR));
	    } else{
		// Only for a silent session failing in the "Folder" state with a service still running is
		// the service name added to the reason.
		if (context.getMode().equalsIgnoreCase("silent") && errorState.equalsIgnoreCase("Folder")
				&& context.getRunningService() != null
				) {
		    usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON,
							"Error Action on " +  errorState + " ServiceRunning: " + context.getRunningService());
		    
		} else {
		    usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON,
							"Error Action on " +  errorState);
		}
	    }
	    
	}
	
	// Must follow all addData calls so the transmitted data includes the exit fields set above.
	usageDataCollector.prepareDataForTransmission(UdcUtil.getInstance().getSessionKey());
	usageDataCollector.transmitData();
	
    }

    private void initUserLogger(final String outputFile, final AppLogger logger) {
	logger.enableLoggingToSpecifiedFile(outputFile);
    }

    /**
     * Processes the arguments.
     * 
     * @param parameterMap
     *            Map of the arguments to process.
     * @param matlabInstallerContext
     *            Context.
     */
    private void processArgumentUtility(final Map<String, Object> parameterMap, final MATLABInstallerContext matlabInstallerContext) {
	// Get all input parameters.
	final Object currentMode = parameterMap.get(MATLABInstallerPropertyKey.MODE.get());
	// Used only to scrub the destination and download folder paths.
	final FolderUtilsImpl folderUtilsImpl = new FolderUtilsImpl();

	/**
	 * Set mode from the value read from the arguments. In "silent" mode,
	 * the system should install and exit without user interaction.
	 */
	if (currentMode != null) {
	    matlabInstallerContext.setMode((String) currentMode);
	}

	// Passing MATLABROOT is optional.
	final Object matlabRoot = parameterMap.get(MATLABInstallerPropertyKey.MATLAB_ROOT.get());
	if (matlabRoot != null) {
	    matlabInstallerContext.setMatlabRoot((String) matlabRoot);
	}

	final Platform platform = matlabInstallerContext.getInstanceFor(Platform.class);
	// Called even when no MATLAB root was given, in which case null is passed.
	matlabInstallerContext.setLibDir((String) matlabRoot, platform);

	// get archives if they exist.
	Object archives = parameterMap.get(MATLABInstallerPropertyKey.ARCHIVES.get());
	// If no archives were specified, and MATLABROOT has been provided,
	// assume ./Archives relative to MATLABROOT as value for $ARCHIVES
	if (archives == null && matlabRoot != null) {
	    // The ARCHIVES key text itself serves as the child folder name, resolved to an absolute
	    // path under the MATLAB root.
	    archives = new File((String) matlabRoot, MATLABInstallerPropertyKey.ARCHIVES.get()).getAbsolutePath();
	}
	if (archives != null) {
	    matlabInstallerContext.setUserArchiveLocation((String) archives);
	}

	final Object destinationFolder = parameterMap.get(MATLABInstallerPropertyKey.DESTINATION_FOLDER.get());
	if (destinationFolder != null) {
	    matlabInstallerContext.setDestinationFolder(folderUtilsImpl.scrub((String) destinationFolder));
	}

	final Object downloadFolder = parameterMap.get(MATLABInstallerPropertyKey.DOWNLOAD_FOLDER.get());
	if (downloadFolder != null) {
	    matlabInstallerContext.setDownloadFolder(folderUtilsImpl.scrub((String) downloadFolder));
	    // The scrubbed download folder is also set as the default download folder through the
	    // static MatlabInstallerUtil setter.
	    MatlabInstallerUtil.setDefaultDownloadFolder(folderUtilsImpl.scrub((String) downloadFolder));
	}

	final Object licenseFile = parameterMap.get(MATLABInstallerPropertyKey.LICENSE_FILE_PATH.get());
	if (licenseFile != null) {
	    matlabInstallerContext.setLicensePath((String) licenseFile);
	}

	final Object agreeToLicense = parameterMap.get(MATLABInstallerPropertyKey.AGREE_TO_LICENSE.get());
	if (agreeToLicense != null) {
	    // Only "yes", in any case, sets the flag; other values leave the context's current setting
	    // unchanged.
	    if (((String) agreeToLicense).equalsIgnoreCase("yes")) {
		matlabInstallerContext.setLicenseAgreementAccepted(true);
	    }
	}

	final Object output_file = parameterMap.get(MATLABInstallerPropertyKey.OUTPUT_FILE.get());
	if (output_file != null) {
	    matlabInstallerContext.setOutputFilePath((String) output_file);
	}

	final Object batarg = parameterMap.get(MATLABInstallerPropertyKey.BAT.get());
	if (batarg != null) {
	    // The bat and disableEvents flags depend only on presence and are stored as "true"; the
	    // next three keys copy their values as text.
	    properties = matlabInstallerContext.getProperties();
	    properties.setProperty("bat", "true");
	}

	final Object disableEventsarg = parameterMap.get(MATLABInstallerPropertyKey.DISABLE_EVENTS.get());
	if (disableEventsarg != null) {
	    properties = matlabInstallerContext.getProperties();
	    properties.setProperty("disableEvents", "true");
	}

	final Object create_acceltask = parameterMap.get(MATLABInstallerPropertyKey.ACCELERATOR_TASK.get());
	if (create_acceltask != null) {
	    properties = matlabInstallerContext.getProperties();
	    properties.setProperty("createacceltask", create_acceltask.toString());
	}

	final Object set_fileassoc = parameterMap.get(MATLABInstallerPropertyKey.SET_FILE_ASSOC.get());
	if (set_fileassoc != null) {
	    properties = matlabInstallerContext.getProperties();
	    properties.setProperty("setFileAssoc", set_fileassoc.toString());
	}
	
	final Object dduxlogfile = parameterMap.get(MATLABInstallerPropertyKey.DDUX_LOG_FILE.get());
	if (dduxlogfile != null) {
	    properties = matlabInstallerContext.getProperties();
	    properties.setProperty("dduxLogFile", dduxlogfile.toString());
	}
	
	final Object enablelnu = parameterMap.get(MATLABInstallerPropertyKey.ENABLE_LNU.get());
	if (enablelnu != null) {
	    if (((String) enablelnu).equalsIgnoreCase("yes")) {
		matlabInstallerContext.setEnableLNUOnlyInSilentFlow(true);
	    }
	}
	
	// Outside silent mode this flag is not touched; in silent mode anything other than "yes" sets
	// it false.
	if ("silent".equalsIgnoreCase(matlabInstallerContext.getMode())) {
	    final Object improveMATLAB = parameterMap.get(MATLABInstallerPropertyKey.IMPROVE_MATLAB.get());
	    if (improveMATLAB != null && ((String) improveMATLAB).equalsIgnoreCase("yes")) {
		matlabInstallerContext.setImproveMATLABSilentFlow(true);
	    } else {
		matlabInstallerContext.setImproveMATLABSilentFlow(false);
	    }
	}
	

	final Set<String> keys = parameterMap.keySet();
	// New products are appended to any selection already held by the context.
	List<ProductPoJo> productSelection = (List<ProductPoJo>) matlabInstallerContext.getProductSelection();
	if (productSelection == null) {
	    productSelection = new ArrayList<ProductPoJo>();
	}
	for (String productKey : keys) {
	    // For example "product.Simulink_Coder" adds "Simulink Coder", while "product.a.b" is
	    // skipped because it splits into three parts.
	    if (productKey.contains(PRODUCT_STRING)) {
		if ((productKey.split("\\.").length == 2)) {
		    productSelection.add(new ProductPoJo(productKey.split("\\.")[1].trim().replace('_', ' ')));
		}
	    }
	}

	// An empty list is not stored, so an existing null selection stays null.
	if (productSelection.size() != 0) {
	    matlabInstallerContext.setProductSelection(productSelection);
	}
    }

    /**
     * Loads the file into the context's Properties and returns that same object, so the caller
     * sees file entries together with existing properties.
     */
    Properties parseInputFile(final String inputFile, final MATLABInstallerContext matlabInstallerContext) throws IOException {
	final Properties props = matlabInstallerContext.getProperties();
	final ApplicationInputFileReader reader = new ApplicationInputFileReaderImpl();
	reader.loadInputFile(inputFile, props);
	return props;
    }

    private void printInputFileContentsToLog(final AppLogger logger, final String inputFile) {
	// An empty path is skipped; the file is read as text using the platform default charset.
	if (!inputFile.isEmpty()) {
	    try {
		final String contents = FileUtils.readFileToString(new File(inputFile).getAbsoluteFile());
		logger.safeLogMsg("Input file:" + System.getProperty("line.separator") + contents);
	    } catch (IOException e) {
		logger.safeLogMsg("Error reading file " + inputFile);
		logger.safeLogMsg(e.getMessage());
	    }
	}
    }
}
