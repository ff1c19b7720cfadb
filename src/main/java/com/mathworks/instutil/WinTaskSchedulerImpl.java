package com.mathworks.instutil;

/**
 * The task scheduler exists only on Windows, whose native access this build does not have:
 * there are no tasks, and nothing is scheduled.
 */
public class WinTaskSchedulerImpl implements WinTaskScheduler {

    public int taskExists(String taskName) {
        return 0;
    }

    public int taskCreate(String taskName, String program, String startInFolder, String arguments) {
        return 0;
    }

    public int taskDelete(String taskName) {
        return 0;
    }

    public int taskTerminateAndDisable(String taskName) {
        return 0;
    }

    public String getTaskApplicationPath(String taskName) {
        return null;
    }
}
