/*
 * Forwards byte-count progress from an IOObserver to install status observers. Each updateBytes
 * call passes the count to every observer through updateUnits, then asks the flow-control handler
 * whether the task may continue.
 */
package com.mathworks.install_impl.status;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.IOObserver;

public class IOObserverAdapter implements IOObserver {
    private final InstallStatusObserver[] observers;
    private final InstallFlowControlHandler flowControlHandler;

    public IOObserverAdapter(final InstallFlowControlHandler flowControlHandler, InstallStatusObserver... observers) {
        // The varargs array is cloned, so later writes to the caller's array do not change who
        // gets notified.
        this.observers = observers.clone();
        this.flowControlHandler = flowControlHandler;
    }

    @Override
    public boolean updateBytes(final long bytesWritten) throws InterruptedException {
        for (final InstallStatusObserver observer : observers)
            observer.updateUnits(bytesWritten);

        // The handler is asked only after all observers have seen the count.
        return flowControlHandler.checkTaskState();
    }
}
