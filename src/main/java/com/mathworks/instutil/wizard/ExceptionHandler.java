package com.mathworks.instutil.wizard;

/**
 * Handles the exceptions of the installer: shows and logs them.
 */
public interface ExceptionHandler {

    void handleException(Throwable exception);

    /**
     * @param exception the cause, or null for a message alone
     */
    void handleException(Throwable exception, String title, String message);

    void logException(Throwable exception);
}
