package com.mathworks.instutil.logging;

/**
 * The installer log.
 */
public interface AppLogger {

    void logMsg(String message);

    /**
     * Logs a message fit for the user's eyes: it goes to the file given to enableLoggingToSpecifiedFile as well.
     */
    void safeLogMsg(String message);

    void debugMsg(String message);

    void close();

    /**
     * Copies the safe messages into the given file (the installer's -outputFile) from now on.
     */
    void enableLoggingToSpecifiedFile(String path);

    /**
     * @return the path of the log file
     */
    String getPath();
}
