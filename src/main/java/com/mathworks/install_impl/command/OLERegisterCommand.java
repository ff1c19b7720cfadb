/*
 * Registers and unregisters a DLL through two native methods, using the DLL's folder resolved as
 * relPathToDllDir under the installation root. execute resolves that absolute folder and calls the
 * native register routine. When the routine returns 0, it shows an alert through the flow-control
 * handler. undo resolves the same folder and calls the native unregister routine, ignoring its
 * return code. Both private wrappers log before the native call and catch any Exception, logging
 * its message instead of propagating it.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.Command;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;

/**
 * Register MATLAB OLE automation server
 */
final class OLERegisterCommand implements Command {
	private final String dllName;
	private final String relPathToDllDir;
	private final String matlabVersion;
	private final AppLogger appLogger;

	OLERegisterCommand(String dllName, String relPathToDllDir, String matlabVersion, AppLogger appLogger) {
		this.dllName = dllName;
		this.relPathToDllDir = relPathToDllDir;
		this.matlabVersion = matlabVersion;
		this.appLogger = appLogger;
	}

	@Override
	public void execute(String archDir, File installationRoot, InstallFlowControlHandler handler) throws IOException, InterruptedException {
		// Example: root C:\inst with relPathToDllDir bin\win64 gives C:\inst\bin\win64, which is
		// passed as pathToDll.
		final String finalRootPath = new File(installationRoot, relPathToDllDir).getAbsolutePath();
		// The alert appears only when the return code is exactly 0; any other code shows nothing.
		if (registerAutomationServer(dllName, finalRootPath, matlabVersion) == 0) {
			final String message = InstallResourceKeys.MATLAB_OLE_MESSAGE.getString();
			handler.alert(InstallResourceKeys.MATLAB_OLE_TITLE.getString(), message);
		}
	}
	
	@Override
	public void undo(String archDir, File installationRoot, InstallFlowControlHandler handler) throws IOException, InterruptedException {
		final String finalRootPath = new File(installationRoot, relPathToDllDir).getAbsolutePath();
		unregisterAutomationServer(dllName, finalRootPath, matlabVersion);
	}
	
	private int registerAutomationServer(final String dllName, final String pathToDll, final String matlabVersion) {
		appLogger.logMsg("Registering " + dllName + " as an automation server.");
		// rc starts at 0, so if the native call throws an Exception the method still returns 0,
		// and execute then shows the alert.
		int rc = 0;
		try {
			rc = nativeRegisterAutomationServer(dllName, pathToDll, matlabVersion);
		} catch (Exception e) {
			appLogger.logMsg("Exception registering automation server: " + e.getMessage());
		}
		return rc;
	}
	
	private int unregisterAutomationServer(final String dllName, final String pathToDll, final String matlabVersion) {
		appLogger.logMsg("Unregistering " + dllName + " as an automation server.");
		// As in registration, a thrown Exception leaves rc at 0; undo ignores the result either
		// way.
		int rc = 0;
		try {
			rc = nativeUnRegisterAutomationServer(dllName, pathToDll, matlabVersion);
		} catch (Exception e) {
			appLogger.logMsg("Exception unregistering automation server: " + e.getMessage());
		}
		return rc;
	}
	
	/**
	 * Both methods are implemented in native code. If no implementation is linked, the call throws
	 * UnsatisfiedLinkError, which is an Error rather than an Exception, so the catch blocks above
	 * do not intercept it.
	 */
	private native int nativeRegisterAutomationServer(final String dllName, final String pathToDll, final String matlabVersion);
	private native int nativeUnRegisterAutomationServer(final String dllName, final String pathToDll, final String matlabVersion);
}
