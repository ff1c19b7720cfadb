package com.mathworks.install_task;

/**
 * User interface listeners that gets information from tasks. In particular overall status,
 * current status, more status relevant details, and the current percent completion.
 */
public interface TaskStatusObserver {

    public void updateOverallStatus(final String overallStatus);

    public void updateCurrentStatus(final String currentStatus);

    public void updateStatusDetails(final String statusDetails);

    public void updatePercentComplete(final int percentComplete);

}
