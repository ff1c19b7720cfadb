/*
 * After an install, one handler optionally installs a non-network license file, then hands GPU,
 * CPU and Windows-version collection to the post-install operations and runs the DDUX settings
 * executable. It relies on session state set by earlier steps: the destination folder, the license
 * path, the workflow type and the validated FIK stored by the entitlement validation. Exceptions
 * from these operations are not caught here.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.install.ValidatedFik;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.Platform;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.operations.LicenseFileSelectionOperations;
import com.mathworks.matlab_installer.operations.PostInstallOperations;

import java.util.HashMap;
import java.util.Map;

public class PostInstallActionServices extends AbstractServiceContainer<MATLABInstallerContext> {

    @CouldThrow
    @AllowsModuleOverride
    public String performPostInstallActions(String parameterJson) {
        Map<String, String> resultMap = new HashMap<String, String>();
        Map<String, String> parameterMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameterJson, String.class);
        MATLABInstallerContext context = (MATLABInstallerContext) getContext(parameterMap.get("sessionid"));
        String destinationFolder = context.getDestinationFolder();
        Platform platform = context.getInstanceFor(Platform.class);
        PostInstallOperations postInstallOperations = context.getInstanceFor(PostInstallOperations.class);
        LicenseFileSelectionOperations licenseFileSelectionOperations = context.getInstanceFor(LicenseFileSelectionOperations.class);
        ValidatedFik validatedFik = (ValidatedFik) context.getValidatedFik();
        String licensePath = context.getLicensePath();
        String workFlowType = context.getWorkFlowType();
        ExceptionHandler exceptionHandler = context.getInstanceFor(ExceptionHandler.class);
        // Because of short-circuiting, the validated FIK is dereferenced only when a license path
        // is set and the workflow is "fikworkflow" in any letter case, so other workflows may
        // leave it unset. For example, workflow "FIKWorkflow" with a license path and a FIK that
        // does not require a license file installs one. workFlowType must be non-null whenever
        // licensePath is set.
        if (licensePath != null && workFlowType.equalsIgnoreCase("fikworkflow") && !validatedFik.requiresLicenseFile()) {
            licenseFileSelectionOperations.installNonNetworkLicenseFile(context, exceptionHandler);
        }
        ExecutorServiceManager executorService = context.getInstanceFor(ExecutorServiceManager.class);
        UsageDataCollector usageDataCollector = context.getInstanceFor(UsageDataCollector.class);
        // Each collector gets the shared manager's multithreaded executor service and the
        // session's usage data collector; the Windows-version collector also gets the platform.
        postInstallOperations.collectGpuInfo(destinationFolder, 
                executorService.getMultiThreadedExecutorService(), usageDataCollector);
        postInstallOperations.collectCpuInfo(destinationFolder, 
                executorService.getMultiThreadedExecutorService(), usageDataCollector);
        postInstallOperations.collectWindowsVersionBuildInfo(destinationFolder, 
                executorService.getMultiThreadedExecutorService(), usageDataCollector,platform);
        postInstallOperations.callDDUXSettingsExecutable(destinationFolder, platform);
        // Both flags are fixed at "true" whenever the method returns normally.
        resultMap.put("ShouldSkip", "true");
        resultMap.put("SUCCESS", "true");
        return InstallServiceHandlerUtilities.convertPojoMapToJson(resultMap);
    }

}
