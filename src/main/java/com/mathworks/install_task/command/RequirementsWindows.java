/*
 * Windows requirement checks backed by native code: administrator status and any-MATLAB detection
 * both come from native calls, and the per-root check reuses the latter.
 */
package com.mathworks.install_task.command;

import com.mathworks.install.InstallerRequirements;

import java.util.concurrent.ExecutorService;

public final class RequirementsWindows implements InstallerRequirements {

    private static native int RunningAsAdministrator();

    public final native boolean anyMatlabRunning();

    public final boolean userIsAdmin() {
        // The user counts as an administrator only when the native call returns 0; any other value
        // means not.
        return RunningAsAdministrator() == 0;
    }

    public boolean isSpecificMatlabRunningForUser(String rootDir, ExecutorService processExecutorService) {
        return anyMatlabRunning(); // Reports whether any MATLAB is running, regardless of rootDir.
    }

}
