/*
 * Checked exception that carries only the message it is given.
 */
package com.mathworks.install;

public final class InvalidInstallationFolderException extends Exception {
    public InvalidInstallationFolderException(String message) {
        super(message);
    }
}
