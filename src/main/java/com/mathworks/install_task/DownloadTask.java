/*
 * Downloads software into a folder as a pausable background task. The total work is the byte count
 * the software manager reports for that folder. The download receives the task itself as the
 * flow-control handler, plus the observers. Any failure has its message logged, then is rethrown
 * so call can set the task state.
 */
package com.mathworks.install_task;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.SoftwareManager;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;

/**
 * DownloadTask is a subclass of AbstractDefaultInstallTask that specifies downloading
 * instructions.
 **/
public class DownloadTask extends AbstractDefaultInstallTask {

    private final SoftwareManager softwareManager;
    private final File downloadFolder;

    /**
     * Kept here because the base class's logger field is private.
     */
    private AppLogger appLogger;

    public DownloadTask(final SoftwareManager softwareManager, final File downloadFolder,
            final ExceptionHandler exHandler, final AppLogger appLogger, final InstallStatusObserver... observers)
    {
        super(exHandler, appLogger, observers);
        this.softwareManager = softwareManager;
        this.downloadFolder = downloadFolder;
        this.appLogger = appLogger;
    }

    @Override
    protected long calculateTotalUnits() {
        // call runs this once, before the progress observer is created.
        return softwareManager.getBytesRequired(downloadFolder);
    }

    @Override
    protected void execute(final InstallFlowControlHandler task,
            final InstallStatusObserver[] observers) throws Exception {
        try {
            softwareManager.download(downloadFolder, task, observers);
        }catch(Throwable t) {
            // Throwables with no message are passed on without a log entry.
            if (t.getMessage() != null) {
                appLogger.safeLogMsg(t.getMessage());      
            }          
            // Rethrowing a Throwable compiles because the try body can only throw Exception or
            // unchecked errors.
            throw t;
        }
    }

}
