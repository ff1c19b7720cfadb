/*
 * Asks the installer requirements whether a specific MATLAB is running for the given user, handing
 * it the manager's multithreaded executor service for the check.
 */
package com.mathworks.installjscommon.operations;

import com.mathworks.install.InstallerRequirements;
import com.mathworks.instutil.ExecutorServiceManager;

public class CheckMatlabRunningSessionsOperation {

	public static boolean isMatlabRunning(InstallerRequirements requirement, ExecutorServiceManager esm, String userName) {
		boolean isAnyMatlabRunning = requirement.isSpecificMatlabRunningForUser(userName, esm.getMultiThreadedExecutorService());
		return isAnyMatlabRunning;
	}
}
