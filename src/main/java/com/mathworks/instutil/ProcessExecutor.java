package com.mathworks.instutil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;

/**
 * Runs external programs and waits for their exit status.
 */
public interface ProcessExecutor {

    int executeWithTimeout(String[] command) throws IOException, InterruptedException, TimeoutException;

    int executeWithTimeout(String[] command, long timeoutMillis) throws IOException, InterruptedException, TimeoutException;

    /**
     * Runs the command with the given folders put in front of the PATH, waiting on the executor.
     */
    int runtimeExecWithTimeout(List<String> paths, String[] command, long timeoutMillis, ExecutorService executorService)
            throws IOException, TimeoutException, ExecutionException, InterruptedException;
}
