/*
 * Acts as a LongRunningProcessMonitorStatusObserver for install progress, keeping the AppLogger
 * handed to it at construction.
 */
package com.mathworks.matlab_installer.operations;

import com.mathworks.installservicehandler.monitor.LongRunningProcessMonitorStatusObserver;
import com.mathworks.installservicehandler.monitor.StatusType;
import com.mathworks.instutil.logging.AppLogger;

public class InstallerStatusObserver implements LongRunningProcessMonitorStatusObserver {

	private AppLogger appLogger;

	public InstallerStatusObserver(AppLogger appLogger) {
		this.appLogger = appLogger;
	}

	@Override
	public void update(StatusType statusType, String operationString) {
	}

}
