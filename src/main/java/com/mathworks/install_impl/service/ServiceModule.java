/*
 * Guice module that binds the license location factory and the task scheduler to their
 * implementations and supplies the ServiceFactory for the current platform.
 */
package com.mathworks.install_impl.service;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.WinTaskScheduler;
import com.mathworks.instutil.WinTaskSchedulerImpl;
import com.mathworks.instutil.licensefiles.LicenseLocationFactory;
import com.mathworks.instutil.licensefiles.LicenseLocationFactoryImpl;
import com.mathworks.instutil.logging.AppLogger;

public final class ServiceModule extends AbstractModule
{
    protected void configure()
    {
        bind(LicenseLocationFactory.class).to(LicenseLocationFactoryImpl.class);
        bind(WinTaskScheduler.class).to(WinTaskSchedulerImpl.class);
    }

    @Provides
    static ServiceFactory provideServiceFactory(Platform platform, LicenseLocationFactory licenseLocationFactory, WinTaskScheduler winTaskScheduler, AppLogger appLogger)
    {
        // Windows gets the real factory with the platform's architecture string; every other
        // platform gets the default factory, so service calls there do nothing.
        if (platform.isWindows())
        {
            return new ServiceFactoryWindows(licenseLocationFactory, winTaskScheduler, platform.getArchString(), appLogger);
        }
        else
        {
            return new ServiceFactoryDefault();
        }
    }
}
