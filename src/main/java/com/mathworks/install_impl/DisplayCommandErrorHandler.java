/*
 * Reports a command error by passing its message to the flow-control handler's alert, with no
 * further handling.
 */
package com.mathworks.install_impl;

import com.mathworks.install.CommandErrorHandler;
import com.mathworks.install.InstallFlowControlHandler;

public final class DisplayCommandErrorHandler implements CommandErrorHandler {
    public DisplayCommandErrorHandler() {
    }

    public void handleError(String errorMessage, InstallFlowControlHandler cancelHandler) {
        cancelHandler.alert(errorMessage);
    }
}
