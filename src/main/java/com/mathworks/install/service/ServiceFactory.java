/*
 * Creates the Service for the license manager, for a named service or for a scheduled task.
 */
package com.mathworks.install.service;

public interface ServiceFactory {
    Service createLicenseManagerService();

    Service createNamedService(String serviceName);

    Service createScheduledTask(ScheduledTaskParameters scheduledTaskParameters);
}
