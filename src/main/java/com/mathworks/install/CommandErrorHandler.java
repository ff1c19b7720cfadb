/*
 * Receives an error message together with the InstallFlowControlHandler passed as cancelHandler.
 */
package com.mathworks.install;

public interface CommandErrorHandler {
    void handleError(String errorMessage, InstallFlowControlHandler cancelHandler);
}
