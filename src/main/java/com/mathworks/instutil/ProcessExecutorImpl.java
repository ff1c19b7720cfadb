/*
 * Runs external commands through ProcessBuilder in three ways. It can wait on the calling thread
 * with Process.waitFor, wait for an executor task through Future.get, or collect standard output
 * on an executor task. Whenever a timeout expires, the process is destroyed before
 * TimeoutException propagates. Commands whose exit status is awaited have their output discarded,
 * so a full pipe cannot stall them.
 */
package com.mathworks.instutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ProcessExecutorImpl implements ProcessExecutor {
    /**
     * Ten minutes, which is 600000 ms.
     */
    private static final long DEFAULT_TIMEOUT_MILLIS = 10 * 60 * 1000L;
    /**
     * One minute, the limit for executeTaskWithOutput.
     */
    private static final long OUTPUT_TIMEOUT_MILLIS = 60 * 1000L;

    public int executeWithTimeout(String[] command) throws IOException, InterruptedException, TimeoutException {
        return executeWithTimeout(command, DEFAULT_TIMEOUT_MILLIS);
    }

    public int executeWithTimeout(String[] command, long timeoutMillis) throws IOException, InterruptedException, TimeoutException {
        Process process = discardOutput(new ProcessBuilder(command)).start();
        // waitFor with a timeout returns false when time runs out; destroy only requests
        // termination and does not wait for the process to end.
        if (!process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
            process.destroy();
            throw new TimeoutException(String.join(" ", command) + " did not finish in " + timeoutMillis + " ms");
        }
        return process.exitValue();
    }

    public int runtimeExecWithTimeout(List<String> paths, String[] command, long timeoutMillis, ExecutorService executorService)
            throws IOException, TimeoutException, ExecutionException, InterruptedException {
        ProcessBuilder builder = discardOutput(new ProcessBuilder(command));
        // With paths ["/a", "/b"] and PATH "/usr/bin" on Unix, PATH becomes "/a:/b:/usr/bin"; when
        // PATH is unset it becomes just "/a:/b". An empty list leaves the environment untouched.
        if (!paths.isEmpty()) {
            Map<String, String> environment = builder.environment();
            String path = environment.get("PATH");
            environment.put("PATH", String.join(File.pathSeparator, paths) + (path == null ? "" : File.pathSeparator + path));
        }
        final Process process = builder.start();
        // The wait runs as an executor task and the timeout is enforced through Future.get. The
        // timeout counts from this call, so a task still queued behind busy threads can time out
        // before it starts.
        return waitFor(process, executorService.submit(new Callable<Integer>() {
            public Integer call() throws InterruptedException {
                return process.waitFor();
            }
        }), timeoutMillis);
    }

    /**
     * Starts the command and returns at once.
     */
    public void start(String[] command) throws IOException {
        // Output is discarded and the exit status is never read.
        discardOutput(new ProcessBuilder(command)).start();
    }

    public static List<String> executeTaskWithOutput(String[] command, ExecutorService executorService)
            throws IOException, TimeoutException, ExecutionException {
        return executeTaskWithOutput(new ProcessBuilder(command), executorService);
    }

    /**
     * @return the lines the process writes to its standard output
     */
    public static List<String> executeTaskWithOutput(ProcessBuilder builder, ExecutorService executorService)
            throws IOException, TimeoutException, ExecutionException {
        // Standard error is discarded, so only standard output lines are collected and an unread
        // error stream cannot fill up.
        final Process process = builder.redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Future<List<String>> output = executorService.submit(new Callable<List<String>>() {
            // Reading to the end of the stream before waitFor keeps the child from blocking on a
            // full output pipe.
            public List<String> call() throws IOException, InterruptedException {
                List<String> lines = new ArrayList<String>();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        lines.add(line);
                    }
                }
                process.waitFor();
                return lines;
            }
        });
        try {
            // The interrupt flag is restored and the exception is wrapped, because this method
            // declares no InterruptedException.
            return waitFor(process, output, OUTPUT_TIMEOUT_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ExecutionException(e);
        }
    }

    /**
     * ExecutionException wraps a failure inside the task, such as an IOException from reading the
     * output; on timeout the process is destroyed and the same TimeoutException is rethrown.
     */
    private static <T> T waitFor(Process process, Future<T> result, long timeoutMillis)
            throws TimeoutException, ExecutionException, InterruptedException {
        try {
            return result.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            process.destroy();
            throw e;
        }
    }

    /**
     * Merges standard error into standard output and sends both to the discard sink.
     */
    private static ProcessBuilder discardOutput(ProcessBuilder builder) {
        return builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
    }
}
