/*
 * Downloads components into a folder, pulling work from a shared blocking queue, so several of
 * these tasks can drain one queue in parallel. Each task keeps polling until the queue stays empty
 * for 100 ms. Any component whose download throws an IOException is collected and returned to the
 * caller for handling. Socket timeouts are also tallied in a counter shared with the caller. Stack
 * traces are written to the log through a static counter that all instances share.
 */
package com.mathworks.install_impl;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallableComponent;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.IOObserver;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class ComponentDownloadCallable implements Callable<List<InstallableComponent>> {
    private BlockingQueue<InstallableComponent> queue;
    private final InstallStatusObserver[] observers;
    private final File downloadFolder;
    private InstallFlowControlHandler flowControlHandler;
    private IOObserver ioObserver;
    private final AppLogger appLogger;
    /**
     * Shared with the caller and other tasks; incremented once per timed-out download.
     */
    private final AtomicInteger timeoutCounter;
    /**
     * Static, so it is shared by every instance. Once it reaches 1, later failures are recorded
     * but no longer logged.
     */
    private static int counter=0;

    ComponentDownloadCallable(BlockingQueue<InstallableComponent> queue,
                              InstallStatusObserver[] observers,
                              File downloadFolder,
                              InstallFlowControlHandler flowControlHandler,
                              IOObserver ioObserver,
                              AppLogger appLogger, AtomicInteger timeoutCounter) {
        this. queue = queue;
        // The array is copied so later changes to the caller's array do not affect this task. The
        // observers themselves are shared.
        this.observers = observers.clone();
        this.downloadFolder = downloadFolder;
        this.flowControlHandler = flowControlHandler;
        this.ioObserver = ioObserver;
        this.appLogger =  appLogger;
        this.timeoutCounter = timeoutCounter;
    }

    public List<InstallableComponent> call() throws InterruptedException {
        final List<InstallableComponent> failedComponentList = new ArrayList<InstallableComponent>();
        InstallableComponent component;
        // A null from poll, meaning nothing arrived within 100 ms, ends the loop. An interrupt
        // while waiting propagates as InterruptedException.
        while ( (component = queue.poll(100, TimeUnit.MILLISECONDS)) != null) {
            try {
                component.download(downloadFolder, flowControlHandler, ioObserver, observers);
            } catch (SocketTimeoutException e) {
                if(counter < 1) {
                    logException(e, appLogger);
                    getIncreasedCount();
                }
                timeoutCounter.getAndIncrement();
                failedComponentList.add(component);
            } catch (IOException e) {
                if(counter < 1) {
                    logException(e, appLogger);
                    getIncreasedCount();
                }
                // Exceptions that are not IOExceptions are not caught and end this task.
                failedComponentList.add(component);
            }
        }
        return failedComponentList;
    }

    public int getIncreasedCount() {
        // Returns the value before incrementing; callers here ignore the result.
        return counter++;
    }

    private void logException(Throwable e, AppLogger appLogger) {
        // Captures the full stack trace as text so it can be sent through the logger as one
        // message.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        appLogger.safeLogMsg(stringWriter.toString());
    }
}
