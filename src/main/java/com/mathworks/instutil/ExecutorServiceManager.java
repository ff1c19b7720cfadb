package com.mathworks.instutil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * The shared thread pools of the installer.
 */
public interface ExecutorServiceManager {

    ExecutorService getMultiThreadedExecutorService();

    /**
     * Runs the task on one shared thread; tasks run one at a time in the order they were submitted.
     */
    <T> Future<T> submitToSingleThreadedExecutorService(Callable<T> task);
}
