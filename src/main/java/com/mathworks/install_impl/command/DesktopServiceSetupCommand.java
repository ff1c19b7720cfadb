/*
 * Runs a desktop service installer during install, but only when online licensing is active. The
 * installer file arrives as the execute argument and is driven through
 * NativeDesktopServiceSetupUtility. Its temporary working directory is removed afterwards whether
 * or not install succeeds, and any exception is logged rather than thrown. Undo does nothing.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.Command;
import com.mathworks.install.java_desktopservicesetup_utils.NativeDesktopServiceSetupUtility;
import com.mathworks.instutil.OnlineLicensingDataProvider;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;

final class DesktopServiceSetupCommand implements Command
{
    private final OnlineLicensingDataProvider onlineLicensingDataProvider;
    private final AppLogger appLogger;

    DesktopServiceSetupCommand(OnlineLicensingDataProvider onlineLicensingDataProvider,
                                      AppLogger appLogger)
    {
        this.onlineLicensingDataProvider = onlineLicensingDataProvider;
        this.appLogger = appLogger;
    }

    @Override
    public void execute(String rootDirectory, File desktopServiceSetupFile,
                        InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException
    {
        // Without online licensing, nothing is logged or run.
        if(!onlineLicensingDataProvider.isOnlineLicensing()) return;
        final String installerAbsolutePath = desktopServiceSetupFile.getAbsolutePath();
        try{
            appLogger.logMsg("Installing MathWorks desktop services");
            final NativeDesktopServiceSetupUtility nativeDesktopServiceSetupUtility =
                                                                    new NativeDesktopServiceSetupUtility(installerAbsolutePath);
            // The temp directory is the utility's working root, a separator, then
            // "_tempinstaller_" followed by rootDirectory. For example, root "abc" under working
            // root W gives W, a separator, then "_tempinstaller_abc".
            final String currentWorkingDir = nativeDesktopServiceSetupUtility.getDesktopServiceCurrentWorkingRoot() +
                                             File.separator + "_tempinstaller_" + rootDirectory;
            try{
                final String errorMsg = "";
                final int errorCode = nativeDesktopServiceSetupUtility.install();
                // Zero means success; any other code is only logged, so the install carries on.
                final String log =  errorCode == 0 ? "Completed installing MathWorks desktop services"
                                                   : "Failed to install MathWorks desktop services with error code " + errorCode;
                appLogger.logMsg(log);
            }finally{
                // Runs even when install throws, so the temp directory is still removed; a failure
                // here is caught by the outer handler.
                nativeDesktopServiceSetupUtility.remove(currentWorkingDir);
            }
        }catch(Exception e){
            // Catching Exception keeps any setup failure, including one from remove, from stopping
            // the wider install.
            appLogger.logMsg("Exception caught with message: " + e.getMessage());
        }
    }

    @Override
    public void undo(String s, File file, InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException
    {
        // Nothing to do
    }
}
