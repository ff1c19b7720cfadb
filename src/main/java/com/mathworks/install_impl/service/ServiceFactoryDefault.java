/*
 * ServiceFactory for platforms other than Windows: each create method returns a new
 * DefaultService, whose operations do nothing, and ignores the service name or task parameters.
 */
package com.mathworks.install_impl.service;

import com.mathworks.install.service.ScheduledTaskParameters;
import com.mathworks.install.service.Service;
import com.mathworks.install.service.ServiceFactory;

final class ServiceFactoryDefault implements ServiceFactory
{

    public Service createLicenseManagerService()
    {
        return new DefaultService();
    }

    public Service createNamedService(final String serviceName)
    {
        return new DefaultService();
    }

    public Service createScheduledTask(final ScheduledTaskParameters scheduledTaskParameters)
    {
        return new DefaultService();
    }
}
