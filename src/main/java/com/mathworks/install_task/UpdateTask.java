/*
 * Updates software already installed in a folder, using a helper launch path and the platform. The
 * task itself is the flow-control handler, so the update can honour pause and cancel. The total
 * work is computed the same way as for installs. Each catch rethrows its exception unchanged, so
 * failures reach call, which marks IOException and InterruptedException as cancelled.
 */
package com.mathworks.install_task;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.Installer;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;

/**
 * UpdateTask is a subclass of AbstractDefaultInstallTask that provides instructions to
 * update installed software.
 */
public final class UpdateTask extends AbstractDefaultInstallTask {

    private Installer installer;
    private File installFolder;
    private File helperLaunchPath;
    private Platform platform;

    public UpdateTask(final Installer installer, final File installFolder, final File helperLaunchPath,
            final ExceptionHandler exHandler, final AppLogger appLogger,
            final Platform platform, final InstallStatusObserver... installStatusObservers)
    {
        super(exHandler, appLogger, installStatusObservers);
        this.installer = installer;
        this.installFolder = installFolder;
        this.helperLaunchPath = helperLaunchPath;
        this.platform = platform;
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
            final InstallStatusObserver[] observers) throws IOException, InterruptedException,
            Exception {
        try {
            // All progress callbacks go through the observers array, which includes the task's own
            // progress observer.
            installer.update(installFolder, helperLaunchPath, task, platform, observers);

        } catch(IOException t) {
           throw t;
        }
        catch(InterruptedException t) {
            throw t;
        }
        catch(Throwable t) {
        	// Rethrowing a Throwable compiles because the try body can only throw Exception or
        	// unchecked errors.
        	throw t;
        }
    }

}
