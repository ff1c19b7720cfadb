/*
 * Fallback installer requirements that report the user as an administrator and no MATLAB as
 * running, for any root directory, without inspecting the system.
 */
package com.mathworks.install_task.command;

import com.mathworks.install.InstallerRequirements;

import java.util.concurrent.ExecutorService;

public final class RequirementsDefault implements InstallerRequirements {
    public boolean userIsAdmin() {
        return true;
    }

    public boolean isSpecificMatlabRunningForUser(String rootDir, ExecutorService processExecutorService) {
        return false;
    }

    public boolean anyMatlabRunning() {
        return false;
    }
}
