/*
 * Exposes session-scoped installer operations to a client that sends JSON parameter strings and
 * reads back JSON maps. Each method finds the session's SharedInstallerServiceContext from the
 * "sessionid" parameter, does its work through objects held by that context, and converts a result
 * map back to JSON. Most methods report "SUCCESS" as the string "true" or "false" and send caught
 * exceptions through CommonExceptionUtil.processException, whose returned map replaces the one
 * built so far. State carries between calls through the context: readArchives and
 * startReadingArchives store the InstallerBuilder there, isFinishedReadingArchives reads it back,
 * and validateFik stores the validated key.
 */
package com.mathworks.installjscommon.services;

import com.mathworks.install.ArchivesProvider;
import com.mathworks.install.CorruptedArchivesException;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.InvalidFikException;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.WrongReleaseFikException;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_core_common.resources.CommonDDUXResources;
import com.mathworks.install_core_common.util.InstallCoreCommonUtil;
import com.mathworks.install_impl.InstalledProductFactory;
import com.mathworks.installjscommon.ExitStatus;
import com.mathworks.installjscommon.operations.CheckMatlabRunningSessionsOperation;
import com.mathworks.installjscommon.operations.LaunchMatlabOperations;
import com.mathworks.installjscommon.resources.InstallJsCommonResourceKeys;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.SharedInstallerServiceContext;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformSpecificStrategy;
import com.mathworks.instutil.logging.AppLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class InstallServices extends AbstractServiceContainer<SharedInstallerServiceContext> {
    
    /**
     * Result key for the product list. The failure path still fills it, with an empty list, so the
     * key is present either way.
     */
    private static final String INSTALLED_PRODUCTS = "installedProducts";
    private static final String BIN = "bin";
    /**
     * Public name of the parameter that setExitStatus reads to get the requested status text.
     */
    public static final String EXIT_STATUS = "exitStatus";


    /**
     * Reads the products installed under the session's MATLAB root and returns them under
     * "installedProducts". Unlike most methods here, it puts no "SUCCESS" entry in the result.
     */
    public String getInstalledProductList(String parameters) {
        Map<String, Object> results = new HashMap<String, Object>();
        Collection installedProducts;
        CommonExceptionUtil exceptionHandler = new CommonExceptionUtil();
        Map<String, Object> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameters, String.class);
        String sessionId = (String) params.get("sessionid");
        SharedInstallerServiceContext context = getContext(sessionId);

        try {
            installedProducts = InstalledProductFactory.getInstalledProducts(context.getMatlabRoot());
            // Besides returning the list, it records it in the context as the session's product
            // selection.
            context.setProductSelection(installedProducts);
            results.put(INSTALLED_PRODUCTS, installedProducts);
        } catch (Exception e) {
            // The empty list is added before processException, so the map passed to the handler
            // already carries the key.
            results.put(INSTALLED_PRODUCTS, new ArrayList<String>());
            results = exceptionHandler.processException(results, context, e);
        }

        return InstallServiceHandlerUtilities.convertPojoMapToJson(results);
    }

    /**
     * Launches MATLAB from the session's root with an empty option string, using the platform
     * strategy held by the context.
     */
    public String startMATLAB(String parameters) {
        Map<String, Object> results = new HashMap<String, Object>();
        CommonExceptionUtil exceptionHandler = new CommonExceptionUtil();
        Map<String, Object> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameters, String.class);
        String sessionId = (String) params.get("sessionid");
        SharedInstallerServiceContext context = getContext(sessionId);

        try {
            String matlabRoot = context.getMatlabRoot();
            PlatformSpecificStrategy ps = (PlatformSpecificStrategy) context.getInstanceFor(PlatformSpecificStrategy.class);
            String options = "";
            LaunchMatlabOperations.launchMatlab(ps, matlabRoot, options);
            UsageDataCollector udc = (UsageDataCollector) context.getInstanceFor(UsageDataCollector.class);
            // This runs only after launchMatlab returns normally, so a launch that throws leaves
            // no launch record in usage data.
            udc.addData(UsageDataCollectorKey.USAGE_DATA_LAUNCH_MATLAB, true);
            results.put("SUCCESS", "true");
        } catch (Exception e) {
            results.put("SUCCESS", "false");
            results = exceptionHandler.processException(results, context, e);
        }

        return InstallServiceHandlerUtilities.convertPojoMapToJson(results);
    }

    @AllowsModuleOverride
    public String readArchives(String parameters) {
        Map<String, Object> results = new HashMap<String, Object>();
        CommonExceptionUtil exceptionHandler = new CommonExceptionUtil();
        Map<String, Object> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameters, String.class);
        String sessionId = (String) params.get("sessionid");
        SharedInstallerServiceContext context = getContext(sessionId);
        Exception exceptionToReport;

        try {
            InstallerBuilder installerBuilder = (InstallerBuilder) context.getInstanceFor(InstallerBuilder.class);
            ArchivesProvider archivesProvider = (ArchivesProvider) context.getInstanceFor(ArchivesProvider.class);
            AppLogger logger = (AppLogger) context.getInstanceFor(AppLogger.class);
            logger.safeLogMsg("user archive location " +  context.getUserArchiveLocation());
            // The builder is stored in the context before reading starts, so
            // isFinishedReadingArchives can find it later in the same session.
            context.setInstallerBuilder(installerBuilder);
            installerBuilder.startReadingArchives(archivesProvider.getPathToArchives(context.getUserArchiveLocation()));
            // Block until the archives have been read
            if (!installerBuilder.isFinishedReadingArchives()) {
                installerBuilder.finishReadingArchives();
                logger.safeLogMsg("Reading archives completed");
            }
            results.put("SUCCESS", "true");
        } catch (Exception e) {
            exceptionToReport = e;
            results.put("SUCCESS", "false");
            // Only CorruptedArchivesException is replaced, by an exception with a localized title
            // and message that keeps the original as its cause. Every other exception reaches the
            // handler unchanged.
            if (exceptionToReport instanceof CorruptedArchivesException) {
                exceptionToReport = new InstallJsCommonException(InstallJsCommonResourceKeys.CORRUPTED_PRODUCT_TITLE.getString(),
                        InstallJsCommonResourceKeys.CORRUPTED_PRODUCT_MESSAGE.getString(), exceptionToReport);
            }
            results = exceptionHandler.processException(results, context, exceptionToReport);
        }

        return InstallServiceHandlerUtilities.convertPojoMapToJson(results);
    }


    @AllowsModuleOverride
    public String startReadingArchives(String parameters) {
        Map<String, Object> results = new HashMap<String, Object>();
        CommonExceptionUtil exceptionHandler = new CommonExceptionUtil();
        Map<String, Object> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameters, String.class);
        String sessionId = (String) params.get("sessionid");
        SharedInstallerServiceContext context = getContext(sessionId);

        try {
            InstallerBuilder installerBuilder = (InstallerBuilder) context.getInstanceFor(InstallerBuilder.class);
            ArchivesProvider archivesProvider = (ArchivesProvider) context.getInstanceFor(ArchivesProvider.class);
            AppLogger logger = (AppLogger) context.getInstanceFor(AppLogger.class);
            String archiveLocation = context.getUserArchiveLocation();
            // Both caches are cleared before the new read starts, so products and components
            // cached by an earlier read in this session are dropped.
            installerBuilder.clearCachedProducts();
            installerBuilder.clearCachedComponents();
            context.setInstallerBuilder(installerBuilder);
            // A null location only suppresses the log line. getPathToArchives is still called with
            // the value from the context, which may be null.
            if (archiveLocation != null) {
                logger.safeLogMsg("Reading from " + archiveLocation);
            }
            installerBuilder.startReadingArchives(archivesProvider.getPathToArchives(context.getUserArchiveLocation()));
            results.put("SUCCESS", "true");
            results.put("ShouldSkip", "true");
        } catch (Exception e) {
            Exception exceptionToReport = e;
            results.put("SUCCESS", "false");
            if (exceptionToReport instanceof CorruptedArchivesException) {
                exceptionToReport = new InstallJsCommonException(InstallJsCommonResourceKeys.CORRUPTED_PRODUCT_TITLE.getString(),
                        InstallJsCommonResourceKeys.CORRUPTED_PRODUCT_MESSAGE.getString(), exceptionToReport);
            }
            results = exceptionHandler.processException(results, context, exceptionToReport);
        }
        return InstallServiceHandlerUtilities.convertPojoMapToJson(results);
    }

    @AllowsModuleOverride
    public String isFinishedReadingArchives(String parameters) {
        Map<String, Object> results = new HashMap<String, Object>();
        InstallerBuilder installerBuilder;
        CommonExceptionUtil exceptionHandler = new CommonExceptionUtil();
        Map<String, Object> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameters, String.class);
        String sessionId = (String) params.get("sessionid");
        SharedInstallerServiceContext context = getContext(sessionId);
        // The logger is fetched before the try so the catch block can log as well.
        AppLogger logger = (AppLogger) context.getInstanceFor(AppLogger.class);
        try {
            // If the context holds no builder, the call on the next line throws
            // NullPointerException, and the catch reports it as a failure.
            installerBuilder = (InstallerBuilder) context.getInstallerBuilder();
            if (installerBuilder.isFinishedReadingArchives() == false) {
                installerBuilder.finishReadingArchives();
                logger.safeLogMsg("Finished reading from" +  context.getUserArchiveLocation());
            }

            // Only allow the product list size to be set once per offline session.
            if (context.getProductListLengthPromArchives() == 0) {
                context.setProductListLengthPromArchives(installerBuilder.getProductContainer().getInstallableProducts().length);
            }
            // This can be "false" with no exception thrown. In that case processException is not
            // called, and the response carries no error details.
            results.put("SUCCESS", String.valueOf(installerBuilder.isArchiveReadSuccessful()));
            results.put("ShouldSkip", "true");
        } catch (Exception e) {
            Exception exceptionToReport = e;
            results.put("SUCCESS", "false");
            if (exceptionToReport instanceof CorruptedArchivesException) {
                logger.safeLogMsg("Exception in isFinishedReadingArchives");
                exceptionToReport = new InstallJsCommonException(InstallJsCommonResourceKeys.CORRUPTED_PRODUCT_TITLE.getString(),
                        InstallJsCommonResourceKeys.CORRUPTED_PRODUCT_MESSAGE.getString(), exceptionToReport);
            }
            results = exceptionHandler.processException(results, context, exceptionToReport);
        }
        return InstallServiceHandlerUtilities.convertPojoMapToJson(results);
    }


    /**
     * The method is marked with @CouldThrow because it only catches FIK validation failures;
     * any other exception is passed on to the caller.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String validateFik(String parameters) {
        ValidatedFik fik = null;
        Map<String, Object> results = new HashMap<String, Object>();
        Map<String, Object> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameters, String.class);
        String sessionId = (String) params.get("sessionid");
        SharedInstallerServiceContext context = getContext(sessionId);
        UsageDataCollector udc = (UsageDataCollector) context.getInstanceFor(UsageDataCollector.class);
        InstallerBuilder installerBuilder = (InstallerBuilder) context.getInstanceFor(InstallerBuilder.class);
        String fikAscii = (String) params.get("fileinstallationkey");
        AppLogger logger = (AppLogger) context.getInstanceFor(AppLogger.class);

        try {
            fik = installerBuilder.validateFik(fikAscii);
        } catch (InvalidFikException e) {

            // The invalid-key message is built from the release string and the platform's
            // architecture string. The same formatted text goes to the log, the result and both
            // usage entries.
            String release = InstutilResourceKeys.RELEASE.getString();
            String archName = ((Platform) context.getInstanceFor(Platform.class)).getArchString();

            logger.safeLogMsg(InstallJsCommonResourceKeys.INVALID_FIK_MESSAGE.getString(release, archName));
            results.put("validationErrorMsg", InstallJsCommonResourceKeys.INVALID_FIK_MESSAGE.getString(release, archName));
            udc.addData(UsageDataCollectorKey.USAGE_DATA_LAST_ERROR, InstallJsCommonResourceKeys.INVALID_FIK_MESSAGE.getString(release, archName));
            udc.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, InstallJsCommonResourceKeys.INVALID_FIK_MESSAGE.getString(release, archName));
        } catch (WrongReleaseFikException e) {
            String errorMsg = InstallJsCommonResourceKeys.WRONG_RELEASE_FIK_MESSAGE.getString();
            logger.safeLogMsg(errorMsg);
            results.put("validationErrorMsg", errorMsg);
            udc.addData(UsageDataCollectorKey.USAGE_DATA_LAST_ERROR, errorMsg);
            udc.addData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON, errorMsg);
        }

        // This runs after either catch as well as on success, so the key text entered is recorded
        // for every call that does not throw.
        udc.addData(UsageDataCollectorKey.SESSION_DATA_FILE_INSTALLATION_KEY, fikAscii);
        // When validation failed, fik is still null here, so null is what gets stored as the
        // session's validated key.
        context.setValidatedFik(fik);
        return InstallServiceHandlerUtilities.convertPojoMapToJson(results);

    }

    @AllowsModuleOverride
    public String loadNativeLibraries(String parameters) {
        Map<String, Object> results = new HashMap<String, Object>();
        CommonExceptionUtil exceptionHandler = new CommonExceptionUtil();
        Map<String, Object> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameters, String.class);
        String sessionId = (String) params.get("sessionid");
        SharedInstallerServiceContext context = getContext(sessionId);
        InstallerBuilder installerBuilder = (InstallerBuilder) context.getInstanceFor(InstallerBuilder.class);
        Platform platform = (Platform) context.getInstanceFor(Platform.class);

        try {
            String libDir = context.getLibDir();
            if (libDir == null) {
                // A missing directory is turned into a plain Exception, so it takes the same
                // "SUCCESS" "false" and processException path as a load failure.
                throw new Exception();
            }
            installerBuilder.loadNativeLibrary(libDir);
            results.put("SUCCESS", "true");
        } catch (Exception e) {
            results.put("SUCCESS", "false");
            results = exceptionHandler.processException(results, context, e);
        }

        return InstallServiceHandlerUtilities.convertPojoMapToJson(results);

    }

    @AllowsModuleOverride
    public String isMatlabRunning(String parameters) {
        // Declared outside the try so the catch can report it. If the check itself throws, it
        // stays false.
        boolean isRunning = false;
        Map<String, Object> results = new HashMap<String, Object>();
        CommonExceptionUtil exceptionHandler = new CommonExceptionUtil();
        Map<String, Object> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameters, String.class);
        String sessionId = (String) params.get("sessionid");
        SharedInstallerServiceContext context = getContext(sessionId);
        InstallerRequirements installReqs = (InstallerRequirements) context.getInstanceFor(InstallerRequirements.class);
        ExecutorServiceManager threadManager = (ExecutorServiceManager) context.getInstanceFor(ExecutorServiceManager.class);

        try {
            // Check if MATLAB is running before allowing the installation to begin
            isRunning = CheckMatlabRunningSessionsOperation.isMatlabRunning(installReqs, threadManager, context.getMatlabRoot());

            if (isRunning) {
                // The cause carries two usage-data resource strings joined together, while the
                // title and message are the user-facing texts.
                throw new InstallJsCommonException(InstallJsCommonResourceKeys.MATLAB_RUNNING_TITLE.getString(),
                        InstallJsCommonResourceKeys.MATLAB_RUNNING_MESSAGE.getString(),
                        new Throwable(CommonDDUXResources.RUNNING_MATLAB_SESSION.getString() +
                                CommonDDUXResources.MATLAB_RUNNING.getString()));
            }
            results.put("IS_MATLAB_RUNNING", String.valueOf(isRunning));
            results.put("SUCCESS", "true");
        } catch (Exception e) {
            Exception exceptionToReport = e;
            results.put("SUCCESS", "false");
            results.put("IS_MATLAB_RUNNING", String.valueOf(isRunning));
            results = exceptionHandler.processException(results, context, exceptionToReport);
        }
        return InstallServiceHandlerUtilities.convertPojoMapToJson(results);
    }

    /**
     * Returns the license agreement text, read through the context's IO, together with the patents
     * and trademarks text. If either read throws, neither text is returned.
     */
    public String getSLAText(String parameters) {
        Map<String, Object> results = new HashMap<String, Object>();
        CommonExceptionUtil exceptionHandler = new CommonExceptionUtil();
        Map<String, Object> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameters, String.class);
        String sessionId = (String) params.get("sessionid");
        SharedInstallerServiceContext context = getContext(sessionId);
        IO io = (IO) context.getInstanceFor(IO.class);

        try {
            String slaFile = InstallCoreCommonUtil.getSLAText(io);
            String tnpFile = InstallCoreCommonUtil.getPatentsAndTrademarksText();

            results.put("SLA_TEXT", slaFile);
            results.put("PATENTS_AND_TRADEMARKS_TEXT", tnpFile);
            results.put("SUCCESS", "true");
        } catch (Exception e) {
            Exception exceptionToReport = e;
            results.put("SUCCESS", "false");
            results = exceptionHandler.processException(results, context, exceptionToReport);
        }
        return InstallServiceHandlerUtilities.convertPojoMapToJson(results);
    }

    /**
     * Matches the "exitStatus" parameter without regard to case. "success" maps to SUCCESS,
     * "cancelled" maps to CANCELLED, and any other text, such as "failed" or "done", maps to
     * FAILED.
     */
    public String setExitStatus(String parameters) {
        Map<String, Object> results = new HashMap<String, Object>();
        CommonExceptionUtil exceptionHandler = new CommonExceptionUtil();
        Map<String, Object> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameters, String.class);
        String sessionId = (String) params.get("sessionid");
        String status = (String) params.get(EXIT_STATUS);
        SharedInstallerServiceContext context = getContext(sessionId);

        try {
            // A missing parameter leaves status null. The call then throws NullPointerException,
            // the catch reports "SUCCESS" "false", and the exit status is not set.
            if (status.equalsIgnoreCase("success")) {
                context.setExitStatus(ExitStatus.SUCCESS);
            } else if (status.equalsIgnoreCase("cancelled")) {
                context.setExitStatus(ExitStatus.CANCELLED);
            } else {
                context.setExitStatus(ExitStatus.FAILED);
            }

            results.put("SUCCESS", "true");
        } catch (Exception e) {
            Exception exceptionToReport = e;
            results.put("SUCCESS", "false");
            results = exceptionHandler.processException(results, context, exceptionToReport);
        }

        return InstallServiceHandlerUtilities.convertPojoMapToJson(results);
    }
}
