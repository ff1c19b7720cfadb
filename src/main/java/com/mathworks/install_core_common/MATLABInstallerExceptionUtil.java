/*
 * Static factories that build a MATLABInstallerException with one of four error type strings. Each
 * wraps the details text in a plain Exception as the cause.
 */
package com.mathworks.install_core_common;

/**
 * Creates the MATLABInstallerException of each error type; the details become its cause.
 */
public final class MATLABInstallerExceptionUtil {

    /**
     * Package-visible so that MATLABInstallerException's shorter constructor defaults to the same
     * type.
     */
    static final String APPLICATION = "application";

    /**
     * No instances; only the static methods are used.
     */
    private MATLABInstallerExceptionUtil() {
    }

    public static MATLABInstallerException getApplicationException(String title, String message, String details) {
        return create(title, message, APPLICATION, details);
    }

    public static MATLABInstallerException getValidationException(String title, String message, String details) {
        return create(title, message, "validation", details);
    }

    public static MATLABInstallerException getWarningException(String title, String message, String details) {
        return create(title, message, "warning", details);
    }

    public static MATLABInstallerException getSIAException(String title, String message, String details) {
        return create(title, message, "SIA", details);
    }

    private static MATLABInstallerException create(String title, String message, String errorType, String details) {
        // For example, getWarningException("T", "M", "D") gives title T, message M, type warning,
        // and a cause whose message is D.
        return new MATLABInstallerException(title, message, errorType, new Exception(details));
    }
}
