/*
 * Each instance owns two daemon-thread pools: a cached pool that adds threads as tasks arrive, and
 * a single-thread executor that runs submitted tasks one at a time, in the order they were
 * submitted.
 */
package com.mathworks.instutil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ExecutorServiceManagerImpl implements ExecutorServiceManager {
    private final ExecutorService multiThreaded = Executors.newCachedThreadPool(new DaemonThreadFactory("installer-pool"));
    private final ExecutorService singleThreaded = Executors.newSingleThreadExecutor(new DaemonThreadFactory("installer-single"));

    public ExecutorService getMultiThreadedExecutorService() {
        return multiThreaded;
    }

    public <T> Future<T> submitToSingleThreadedExecutorService(Callable<T> task) {
        return singleThreaded.submit(task);
    }
}
