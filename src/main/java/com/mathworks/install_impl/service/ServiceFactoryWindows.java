/*
 * ServiceFactory for Windows that builds the license manager service, a named service or a
 * scheduled task, handing each the shared dependencies it needs. The architecture string given at
 * construction sets the etc subfolder for the license manager and the program paths for scheduled
 * tasks. Each call returns a new object.
 */
package com.mathworks.install_impl.service;

import com.mathworks.install.service.ScheduledTaskParameters;
import com.mathworks.install.service.Service;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.instutil.WinTaskScheduler;
import com.mathworks.instutil.licensefiles.LicenseLocationFactory;
import com.mathworks.instutil.logging.AppLogger;

final class ServiceFactoryWindows implements ServiceFactory
{
    private final LicenseLocationFactory licenseLocationFactory;
    private final WinTaskScheduler winTaskScheduler;
    private final String arch;
    private AppLogger appLogger;
    
    ServiceFactoryWindows(final LicenseLocationFactory licenseLocationFactory, 
    					  final WinTaskScheduler winTaskScheduler, 
    					  final String arch,
    					  final AppLogger appLogger)
    {
        this.licenseLocationFactory = licenseLocationFactory;  
        this.winTaskScheduler = winTaskScheduler;
        this.arch = arch;
        this.appLogger = appLogger;
    }
    
    public Service createLicenseManagerService()
    {
        return new LicenseManagerServiceWindows(licenseLocationFactory, arch);
    }

    public Service createNamedService(final String serviceName)
    {
        return new NamedServiceWindows(serviceName);
    }

    public Service createScheduledTask(final ScheduledTaskParameters scheduledTaskParameters)
    {
        // The task shares the factory's scheduler and logger.
        return new ScheduledTaskWindows(scheduledTaskParameters, winTaskScheduler, arch, appLogger);
    }
}
