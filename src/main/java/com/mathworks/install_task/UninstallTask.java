/*
 * Runs an uninstall as a background task, passing only the observers to the uninstaller. The total
 * work is whatever the caller put in the public totalUnits field before call. Each failure logs
 * its message and full stack trace, then is rethrown so call can set the task state.
 */
package com.mathworks.install_task;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.Uninstaller;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.logging.AppLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The uninstallation process is encapsulated in an background task. Task state, task tasks
 * status and progress status can be observed. and task can be controlled through
 * installStatusObservers.
 */
public class UninstallTask extends AbstractDefaultInstallTask {

    private Uninstaller uninstaller;
    private AppLogger appLogger;
    /**
     * Hides the base class field of the same name. calculateTotalUnits copies this value into the
     * base field. If left at 0, progress shows 100 from the start.
     */
    public long totalUnits; // set by the caller; returned as the task's total units

    public UninstallTask(final ExceptionHandler exHandler, final AppLogger appLogger,
            final Uninstaller uninstaller, final InstallStatusObserver... observers){
        super(exHandler, appLogger, observers);
        this.uninstaller = uninstaller;
        this.appLogger = appLogger;
    }

    @Override
    protected long calculateTotalUnits() {
        return totalUnits;
    }

    @Override
    protected void execute(final InstallFlowControlHandler task,
            final InstallStatusObserver[] observers) throws Exception {
        try{
            uninstaller.uninstall(observers);
        }catch(final ClassNotFoundException e){
            appLogger.safeLogMsg(e.getMessage());
            logException(appLogger, e);
            throw e;
        }catch(final IOException e){
            appLogger.safeLogMsg(e.getMessage());
            logException(appLogger, e);
            throw e;
        }catch(final InterruptedException e){
            appLogger.safeLogMsg(e.getMessage());
            logException(appLogger, e);
            throw e;
        }catch(Throwable t) {
            appLogger.safeLogMsg(t.getMessage());
            logException(appLogger, t);
            throw t;
        }
    }

    /**
     * Renders the stack trace into a string so it goes through the same logger as the messages.
     */
    public void logException(final AppLogger logger, final Throwable e){
        final StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        logger.safeLogMsg(sw.toString());
    }
}
