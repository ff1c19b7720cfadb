/*
 * Environment checks: running-application checks for one user (using an ExecutorService) or for
 * anyone, and admin rights.
 */
package com.mathworks.install;

import java.util.concurrent.ExecutorService;

public interface InstallerRequirements {

	boolean isSpecificMatlabRunningForUser(final String user,
			ExecutorService executorService);

	boolean anyMatlabRunning();

	public boolean userIsAdmin();
}
