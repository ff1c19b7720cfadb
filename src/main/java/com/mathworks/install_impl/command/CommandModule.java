/*
 * Guice module that wires the install commands. It binds the process, registry and DotNetFramework
 * helpers, supplies an executor and a native library loader, and picks the platform CommandFactory
 * at injection time. The factory choice checks the "bat" token first, then Windows, then Mac, and
 * falls back to the Linux factory for every other platform.
 */
package com.mathworks.install_impl.command;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.mathworks.install.ApplicationSpecificCommand;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.command.DotNetFramework;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.MWNativeLibraryLoader;
import com.mathworks.instutil.MWNativeLibraryLoaderImpl;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.ProcessExecutor;
import com.mathworks.instutil.ProcessExecutorImpl;
import com.mathworks.instutil.Registry;
import com.mathworks.instutil.RegistryImpl;
import com.mathworks.instutil.logging.AppLogger;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CommandModule extends AbstractModule
{
    protected void configure()
    {
        // These two bindings have no scope, so Guice builds a new implementation each time one is
        // injected; only DotNetFramework is shared as a singleton.
        bind(ProcessExecutor.class).to(ProcessExecutorImpl.class);
		bind(Registry.class).to(RegistryImpl.class);

        bind(DotNetFramework.class).to(DotNetFrameworkImpl.class).in(Scopes.SINGLETON);
    }

    /**
     * Unscoped, so each injection point gets its own new single-thread executor. The Windows
     * factory does not use it and takes the manager's multi-threaded executor instead.
     */
    @Provides
    static ExecutorService provideExecutorService()
    {
        return Executors.newSingleThreadExecutor();
    }

    @Provides
    static MWNativeLibraryLoader provideMWNativeLibraryLoader(final Properties tokensMap, final Platform platform)
    {
        return new MWNativeLibraryLoaderImpl(tokensMap, platform);
    }

    /**
     * Default for a missing "bat" token, so an absent token leads to the platform checks.
     */
    private static final String FALSE = "false";
    @Provides
    static CommandFactory provideCommandFactory(final Platform platform, final ProcessExecutor processExecutor,
                                                final ExecutorServiceManager executorServiceManager, final IO io,
                                                final Registry registry, final DotNetFramework dotNetFramework, final AppLogger appLogger,
                                                final Properties tokens, final FilePermissions filePermissions,
                                                final Machine machine, final ApplicationSpecificCommand applicationSpecificCommand, 
                                                final UsageDataCollector usageDataCollector)
    {

        // The "bat" property selects the batch command factory on any platform.
        if (Boolean.valueOf(tokens.getProperty("bat", FALSE)))
        {
			// Boolean.valueOf accepts "true" in any letter case, so "TRUE" picks this branch,
			// while "yes" or "1" falls through to the platform checks.
			return new CommandFactoryBat(filePermissions, machine, io, appLogger, applicationSpecificCommand, usageDataCollector);
		}
        else if (platform.isWindows())
        {
			// Only this branch uses ExecutorServiceManager; the executor and the DotNetFramework
			// singleton are passed in explicitly rather than injected into the factory.
			return new CommandFactoryWindows(processExecutor, 
				                             executorServiceManager.getMultiThreadedExecutorService(),
				                             io, registry, dotNetFramework, appLogger, filePermissions, machine,
				                             platform, applicationSpecificCommand, usageDataCollector);
        }
		else if (platform.isMac()) 
		{
		  return new NonWindowsCommandFactoryMac(processExecutor, platform, filePermissions, machine,
                                                 io, appLogger, applicationSpecificCommand, usageDataCollector);
		}
		else 
		{
		  // Any platform that is neither Windows nor Mac ends up here.
		  return new NonWindowsCommandFactoryLinux(filePermissions, machine, io, appLogger, applicationSpecificCommand, usageDataCollector);
        }
    }
}
