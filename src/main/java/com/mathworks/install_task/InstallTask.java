/*
 * Installs products into a folder, reading packages from the default download folder of the
 * install workflow. That folder is deleted once the install returns normally. The total work comes
 * from the installer for the target folder. Any failure, including a failed delete, is logged by
 * message and rethrown for call to handle.
 */
package com.mathworks.install_task;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.Installer;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.MatlabInstallerUtil;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * The installation process on the creation is encapsulated in an background task. Task
 * state and progress status can be observed through installStatusObservers.
 */
public final class InstallTask extends AbstractDefaultInstallTask {

    private Installer installer;
    private File installFolder;
    private AppLogger appLogger;

    public InstallTask(final Installer installer, final File installFolder,
            final ExceptionHandler exHandler, final AppLogger appLogger, final InstallStatusObserver... observers)
    {
        super(exHandler, appLogger, observers);
        this.installer = installer;
        this.installFolder = installFolder;
        this.appLogger = appLogger;
    }

    @Override
    protected long calculateTotalUnits() {
        return calculateTotalUnits(installer, installFolder);
    }

    /**
     * Only forwards to the installer with the stored fields.
     */
    private long calculateTotalUnits(final Installer installer, final File installFolder) {
        return installer.getInstallTotalUnits(installFolder);
    }

    @Override
    protected void execute(final InstallFlowControlHandler task,
            final InstallStatusObserver[] obs) throws Exception {
        try {         
            // The folder the installer reads from is also the one deleted after a successful
            // install.
            final File downloadFolder = new File(MatlabInstallerUtil.getDefaultDownloadFolderForInstallWorkflow());
            installer.install(installFolder, downloadFolder, task, obs);
            // Delete the Download folder.
            if (downloadFolder.exists()) {
                FileUtils.forceDelete(downloadFolder);
            }
        }catch (Throwable t) {
            if (t.getMessage() != null) {
                appLogger.safeLogMsg(t.getMessage());               
            }           
            // Rethrowing lets the base call mark the task CANCELLED for IOException and
            // InterruptedException.
            throw t;
        }
    }
}
