/*
 * Runs a task like the base class's call, but lets failures reach the caller instead of turning
 * them into a false result. IOException and InterruptedException first mark the task CANCELLED and
 * are then rethrown. Any other exception is rethrown with the state left at RUNNING.
 */
package com.mathworks.install_task;

import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.logging.AppLogger;

import java.io.IOException;

/**
 * Default implementation subclass of AbstractInstallTask
 */
public abstract class AbstractDefaultInstallTask extends AbstractInstallTask{

    public AbstractDefaultInstallTask(final ExceptionHandler exHandler,
            final AppLogger appLogger, final InstallStatusObserver... observers)
    {
        super(exHandler, appLogger, observers);
    }

    @Override
    public Boolean call() throws Exception {
        // Must come before the observer is built, because InstallerStatusObserverImpl reads
        // getTotalUnits in its constructor.
        totalUnits = calculateTotalUnits();
        observers.add(new InstallerStatusObserverImpl(this));

        start = System.currentTimeMillis();
        try{
            setState(TaskState.RUNNING);
            execute(this, observers.toArray(new InstallStatusObserver[observers.size()]));
            setState(TaskState.DONE);
        }catch(final IOException e){
            setState(TaskState.CANCELLED);
            throw e;
        }catch(final InterruptedException e){
            setState(TaskState.CANCELLED);
            throw e;
        }catch(final Exception e){
            // The state stays RUNNING here, so getState does not show this failure.
            throw e;
        }
        return getState() == TaskState.DONE;
    }


}
