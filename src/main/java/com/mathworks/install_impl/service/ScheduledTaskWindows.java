/*
 * Manages a Windows scheduled task through WinTaskScheduler, taking the task name, program,
 * arguments and start folder from ScheduledTaskParameters together with the architecture string,
 * and logging each operation through AppLogger. exists returns only 0 or 1, so the base class
 * never throws from it. install logs a positive error code from task creation but does not throw;
 * stop and remove return the scheduler's codes, which the base class treats as failure when zero.
 */
package com.mathworks.install_impl.service;

import com.mathworks.install.service.ScheduledTaskParameters;
import com.mathworks.install.service.ServiceException;
import com.mathworks.instutil.WinTaskScheduler;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.text.MessageFormat;

final class ScheduledTaskWindows extends AbstractServiceWindows
{
    private final ScheduledTaskParameters scheduledTaskParameters;

    private final WinTaskScheduler winTaskScheduler;

    private String arch ;

    private AppLogger appLogger;
    
    public ScheduledTaskWindows(final ScheduledTaskParameters scheduledTaskParameters, 
    							final WinTaskScheduler winTaskScheduler,
    							String arch,
    							final AppLogger appLogger)
    {
        this.scheduledTaskParameters = scheduledTaskParameters;
        this.winTaskScheduler = winTaskScheduler;
        this.arch = arch;
        this.appLogger = appLogger;
    }

    /**
     * Returns 1 only when the task exists and its application path equals the program path from
     * the parameters, ignoring case; a missing task or one that runs another program returns 0, so
     * the base class skips stop and remove for it.
     */
    public int exists(final File installationDir, final StringBuffer serviceName)
    {
        final String taskName = scheduledTaskParameters.getTaskName();

        // A zero from taskExists means there is no task with this name.
        if (winTaskScheduler.taskExists(taskName) == 0)
        {
            final Object[] inserts = new Object[2];
            inserts[0] = taskName;
            // The start-in folder is used only in the log message.
            inserts[1] = scheduledTaskParameters.getStartInFolder(installationDir,arch).getAbsolutePath();

            final String notExistsMessage = "Task {0} for {1} does not exist";

            final String msg = MessageFormat.format(notExistsMessage, inserts);
            appLogger.logMsg(msg);

            // Task does not exist
            return 0;
        }

        final String existingTaskName = winTaskScheduler.getTaskApplicationPath(taskName);

        final String scheduledTaskName = scheduledTaskParameters.getProgram(installationDir, arch).getAbsolutePath();

        final Object[] inserts = new Object[2];
        inserts[0] = taskName;
        inserts[1] = scheduledTaskName;

        // Case is ignored because Windows paths are not case-sensitive.
        if (existingTaskName.equalsIgnoreCase(scheduledTaskName))
        {
            final String existsMessage = "Task {0} for {1} exists";
            appLogger.logMsg(MessageFormat.format(existsMessage, inserts));

            //Current task already exists
            return 1;
        }
        else
        {
            final String notExistsMessage = "Task {0} for {1} does not exist";
            final String msg = MessageFormat.format(notExistsMessage, inserts);
            appLogger.logMsg(msg);

            // Different task exists
            return 0;
        }
    }

    int stop(final StringBuffer serviceName)
    {
        final String taskName = scheduledTaskParameters.getTaskName();
        final Object[] inserts = new Object[1];
        inserts[0] = taskName;

        final String stopTask = "Stopping task {0}";
        final String msg = MessageFormat.format(stopTask, inserts);
        appLogger.logMsg(msg);

        return winTaskScheduler.taskTerminateAndDisable(taskName);
    }

    int remove(final File licensePath, final StringBuffer serviceName)
    {
        final String taskName = scheduledTaskParameters.getTaskName();
        final Object[] inserts = new Object[1];
        inserts[0] = taskName;

        final String removeTask = "Removing task {0}";
        final String msg = MessageFormat.format(removeTask, inserts);
        appLogger.logMsg(msg);

        return winTaskScheduler.taskDelete(taskName);
    }

    /**
     * Both return null, so callers of this service can't use a display name or location.
     */
    public String getDisplayName()
    {
        return null;
    }

    public File getLocation(final File installationDir)
    {
        return null;
    }

    public void install(final File installationDir) throws ServiceException
    {
        final String taskName = scheduledTaskParameters.getTaskName();
        // The arguments are quoted and joined into one string by arrayToString.
        final String arguments = arrayToString(scheduledTaskParameters.getProgramArguments(installationDir,arch));

        final String command = scheduledTaskParameters.getProgram(installationDir, arch).getAbsolutePath();

        final String scheduled = "Scheduling task {0} for {1}";

        final Object[] scheduleInserts = new Object[2];
        scheduleInserts[0] = taskName;
        scheduleInserts[1] = command;

        appLogger.logMsg(MessageFormat.format(scheduled, scheduleInserts));

        // The program path and start-in folder both depend on the installation directory and arch.
        final int result = winTaskScheduler.taskCreate(taskName, command, scheduledTaskParameters.getStartInFolder(installationDir,arch).getAbsolutePath(),arguments);

        // Only positive results are logged as errors; a zero or negative result is treated as
        // success, and no exception is thrown.
        if (result > 0)
        {
            final String failed = "Error {0} scheduling task {1} for {2}";

            final Object[] failedInserts = new Object[3];
            failedInserts[0] = new Integer(result).toString();
            failedInserts[1] = taskName;
            failedInserts[2] = command;

            final String msg = MessageFormat.format(failed, failedInserts);
            appLogger.logMsg(msg);
        }
    }

    /**
     * Wraps each element in double quotes and joins them with single spaces, e.g. [a, b c] gives
     * "a" "b c"; trim drops the trailing space, and an empty array gives an empty string.
     */
    private String arrayToString(final String[] array)
    {
        final StringBuffer buffer = new StringBuffer();
        final String separator = " ";
        if (array.length > 0)
        {
            for (int i = 0; i < array.length; i++)
            {
                buffer.append("\"");
                buffer.append(array[i]);
                buffer.append("\"");
                buffer.append(separator);
            }
        }
        return buffer.toString().trim();
    }
}
