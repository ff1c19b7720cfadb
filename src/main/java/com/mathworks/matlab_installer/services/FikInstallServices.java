package com.mathworks.matlab_installer.services;

import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.install_task.InstallTask;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.monitor.LongRunningProcessMonitor;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.operations.ContextOperations;
import com.mathworks.matlab_installer.operations.InstallerStatusObserver;
import com.mathworks.matlab_installer.resources.MATLABInstallerResourceKeys;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides the service calls of the File Installation Key screen.
 */
public class FikInstallServices extends AbstractServiceContainer<MATLABInstallerContext> {

    /**
     * This service does installation
     *
     * @param parametersJSON
     *            map containing the session id
     * @return installation success message
     * @throws Exception
     *            if the installation fails
     */
    @CouldThrow
    @AllowsModuleOverride
    public String installByFik(final String parametersJSON) throws Exception {
        // variables declared
        final Map<Object, Object> responseMap = new HashMap<Object, Object>();
        LongRunningProcessMonitor<?> longRunningProcessMonitor = null;
        // retrieve parameters key values from map
        final Map<Object, Object> parametersMap = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(parametersJSON,
                        String.class);
        final String sessionID = (String) parametersMap
                .get("sessionid");
        // context retrival
        final MATLABInstallerContext context = getContext(sessionID);
        final AppLogger appLogger = context.getInstanceFor(AppLogger.class);
        final Platform platform = context.getInstanceFor(Platform.class);
        // perform installation
        try {
            // get necessary parameters from context to perform installation
            final ExceptionHandler exceptionHandler = context.getInstanceFor(ExceptionHandler.class);
            final Installer installerInstance = (Installer) context
                    .getInstallerInstance();
            final File destDir = new File(context.getDestinationFolder());
            // sets up and performs installation
            final InstallTask task = new InstallTask(installerInstance,
                    destDir, exceptionHandler, appLogger);
            longRunningProcessMonitor = LongRunningProcessMonitor
                    .createLongRunningProcessMonitor(
                            "installChannel" + sessionID, task);
            longRunningProcessMonitor.attach(
                    new InstallerStatusObserver(appLogger));
            final UsageDataCollector udc = context
                    .getInstanceFor(UsageDataCollector.class);
            if (context.getWorkFlowType().equalsIgnoreCase("fikworkflow")) {
                udc.addData(UsageDataCollectorKey.USAGE_DATA_FIK_USED,
                        Boolean.TRUE);
            }
            task.call();
            responseMap.put("SUCCESS", Boolean.toString(true));
        } catch (final IOException exception) {
            if (longRunningProcessMonitor != null) {
                longRunningProcessMonitor
                        .notifyWithError(exception.getMessage());
            }
            String message = null;
            if (exception.getCause() != null) {
                message = String.valueOf(exception.getCause());
            } else {
                message = exception.getMessage();
            }
            throw MATLABInstallerExceptionUtil.getSIAException(
                    MATLABInstallerResourceKeys.EXCEPTION_INSTALL_SIA_TITLE.getString(),
                    MATLABInstallerResourceKeys.EXCEPTION_INSTALL_SIA.getString(exception.getMessage(),
                            InstutilResourceKeys.RELEASE.getString(),
                            platform.getArchString()),
                    message);
        } catch (final Exception exception) {
            throw exception;
        }
        // return result as json string
        return InstallServiceHandlerUtilities
                .convertPojoMapToJson(responseMap);
    }

    /**
     * Service for resetting the context data for FIK Screen
     *
     * @param parametersJSON
     *            parametersJSON containing the session id and the file
     *            installation key used to decide whether the context data
     *            needs to be reset
     * @return SUCCESS "true"
     */
    @CouldThrow
    @AllowsModuleOverride
    public String resetContextDataForFik(final String parametersJSON) {
        // variables declared
        final Map<Object, Object> responseMap = new HashMap<Object, Object>();
        ValidatedFik validatedFik;
        String existingFik;
        // retrieve parameters key values from map
        final Map<Object, Object> parametersMap = InstallServiceHandlerUtilities
                .convertJsonToParameterMap(parametersJSON,
                        String.class);
        final String sessionID = (String) parametersMap
                .get("sessionid");

        // context retrival
        final MATLABInstallerContext context = getContext(sessionID);

        // values required for validation
        validatedFik = context.getValidatedFik();
        existingFik = (String) parametersMap.get("fileinstallationkey");

        final ContextOperations contextOperations = context
                .getInstanceFor(ContextOperations.class);

        // bypass context data reset if it is null
        if (validatedFik != null) {
            // resets the context data if a different fik was entered
            if (!validatedFik.get().equals(existingFik)) {
                contextOperations.clearContextData(context);
            }
        }
        responseMap.put("SUCCESS", Boolean.toString(true));
        return InstallServiceHandlerUtilities
                .convertPojoMapToJson(responseMap);
    }

    /**
     * Service for providing data required for setting up File Installation Key
     * screen.
     *
     * @param parametersJSON
     *            parameterJSON containing values required by the File
     *            Installation Key screen
     * @return values required for setting up File Installation Key screen
     */
    @CouldThrow
    @AllowsModuleOverride
    public String getContextDataForFik(final String parametersJSON) {
        // variables declared
        final Map<Object, Object> responseMap = new HashMap<Object, Object>();
        String fik = "";
        ValidatedFik validatedFik;
        // retrieve parameters key values from map
        final Map<Object, Object> parametersMap = InstallServiceHandlerUtilities
            .convertJsonToParameterMap(parametersJSON,
                    String.class);

        final String sessionID = (String) parametersMap
                .get("sessionid");
        // context retrival
        final MATLABInstallerContext context = getContext(sessionID);

        final UsageDataCollector udc = context
            .getInstanceFor(UsageDataCollector.class);
        // Clear any previously recorded exit reason
        if(!(udc.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON)== null)) {
            udc.removeData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON);
        }
        // Set the valid FIK
        validatedFik =  context.getValidatedFik();
        if (validatedFik != null) {
            fik = validatedFik.get();
        }
        responseMap.put("FIK", fik);

        return InstallServiceHandlerUtilities
                .convertPojoMapToJson(responseMap);
    }
}
