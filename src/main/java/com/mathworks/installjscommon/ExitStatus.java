package com.mathworks.installjscommon;

/**
 *
 * Exit status for the installer
 */
public enum ExitStatus {
    SUCCESS(0),
    CANCELLED(-1),
    FAILED(-2);

    private final int fExitCode;

    private ExitStatus(final int exitCode) {
        fExitCode = exitCode;
    }

    /**
     * Provides the integer exit code associated with this exit status value.
     *
     * @return The integer exit code associated with this exit status value.
     */
    public int getExitCode() {
        return fExitCode;
    }
}
