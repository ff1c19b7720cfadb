/*
 * Appends time-stamped lines to a per-user log in the temporary folder and, once enabled, copies
 * safe messages to a second file. Every write goes through one static lock.
 */
package com.mathworks.instutil.logging;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends time-stamped lines to mathworks_USER.log in the temporary folder; each line is written at once,
 * so there is nothing left to close.
 */
public class AppLoggerImpl implements AppLogger {
    /**
     * Fixed at construction from java.io.tmpdir and user.name, so all instances started by the
     * same user share this file.
     */
    private final File logFile = new File(System.getProperty("java.io.tmpdir"), "mathworks_" + System.getProperty("user.name") + ".log");
    private File specifiedFile;

    public void logMsg(String message) {
        write(logFile, message);
    }

    public synchronized void safeLogMsg(String message) {
        write(logFile, message);
        if (specifiedFile != null) {
            write(specifiedFile, message);
        }
    }

    public void debugMsg(String message) {
        write(logFile, "DEBUG: " + message);
    }

    public void close() {
    }

    public synchronized void enableLoggingToSpecifiedFile(String path) {
        specifiedFile = new File(path);
    }

    public String getPath() {
        return logFile.getAbsolutePath();
    }

    /**
     * Static and synchronized, so lines from every instance and to either file never interleave.
     * Each call opens, appends to and closes the file, creating it if needed.
     */
    private static synchronized void write(File file, String message) {
        String line = "(" + new SimpleDateFormat("MMM dd, yyyy HH:mm:ss").format(new Date()) + ") " + message + System.lineSeparator();
        try {
            Files.write(file.toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            // If the append fails, the formatted line goes to standard error and the exception is
            // not rethrown.
            System.err.print(line);
        }
    }
}
