package com.mathworks.installservicehandler.monitor;

/**
 * Receives the status reports of a {@link LongRunningProcessMonitor}.
 */
public interface LongRunningProcessMonitorStatusObserver {
	void update(StatusType statusType, String message);
}
