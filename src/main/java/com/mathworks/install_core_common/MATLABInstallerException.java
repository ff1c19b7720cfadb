package com.mathworks.install_core_common;

/**
 * An installer error for the UI: a title, a message and an error type
 * ("application", "validation", "warning" or "SIA"). The cause carries the details for the usage data.
 */
public class MATLABInstallerException extends RuntimeException {

    private final String title;
    private final String errorType;

    public MATLABInstallerException(String title, String message, Throwable cause) {
        this(title, message, MATLABInstallerExceptionUtil.APPLICATION, cause);
    }

    public MATLABInstallerException(String title, String message, String errorType, Throwable cause) {
        super(message, cause);
        this.title = title;
        this.errorType = errorType;
    }

    public String getTitle() {
        return title;
    }

    public String getErrorType() {
        return errorType;
    }
}
