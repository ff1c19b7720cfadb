package com.mathworks.instutil;

/**
 * The Windows task scheduler. The int results are the scheduler's status codes.
 */
public interface WinTaskScheduler {

    /**
     * @return 0 when there is no such task
     */
    int taskExists(String taskName);

    int taskCreate(String taskName, String program, String startInFolder, String arguments);

    int taskDelete(String taskName);

    int taskTerminateAndDisable(String taskName);

    String getTaskApplicationPath(String taskName);
}
