/*
 * Checked exception that carries only the message it is given.
 */
package com.mathworks.install.exception;

public final class InstallerRequirementNotSatisfiedException extends Exception {
    public InstallerRequirementNotSatisfiedException(String message) {
        super(message);
    }
}
