package com.mathworks.installservicehandler.monitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the status of a long running task to its observers.
 *
 * @param <T> the task type
 */
public class LongRunningProcessMonitor<T> {

	private final List<LongRunningProcessMonitorStatusObserver> observers = new CopyOnWriteArrayList<>();

	private LongRunningProcessMonitor() {
	}

	/**
	 * @param channel name of the status channel
	 * @param task the monitored task; its caller runs it
	 */
	public static <T> LongRunningProcessMonitor<T> createLongRunningProcessMonitor(String channel, T task) {
		return new LongRunningProcessMonitor<>();
	}

	public void attach(LongRunningProcessMonitorStatusObserver observer) {
		observers.add(observer);
	}

	public void notifyWithError(String message) {
		for (LongRunningProcessMonitorStatusObserver observer : observers) {
			observer.update(StatusType.ERROR, message);
		}
	}
}
