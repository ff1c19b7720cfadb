/*
 * Runs the given command through the platform strategy, always passing -useStartupFolderPref
 * followed by a space and the extra preferences as its arguments.
 */
package com.mathworks.installjscommon.operations;

import com.mathworks.instutil.PlatformSpecificStrategy;

public class LaunchMatlabOperations {

	public static void launchMatlab(PlatformSpecificStrategy platformSpecificOperations, String command, String morePrefs) {
		platformSpecificOperations.executeCommand(command, "-useStartupFolderPref " + morePrefs);
	}
}
