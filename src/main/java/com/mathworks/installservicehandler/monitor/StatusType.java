package com.mathworks.installservicehandler.monitor;

/**
 * Kinds of status a {@link LongRunningProcessMonitor} reports.
 */
public enum StatusType {
	ERROR
}
