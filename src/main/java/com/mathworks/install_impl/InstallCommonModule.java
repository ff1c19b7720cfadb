/*
 * Wires the bindings shared by installer and uninstaller injectors. Provider methods build the
 * command container, the licensing providers and the file IO from the injected root installer
 * Properties. configure binds the platform, permission, option and command types and installs the
 * service and command modules. The command container takes most of the other bindings, so its
 * factories, configuration, persistence and providers must all resolve in the same injector. The
 * two licensing providers are singletons, while the container and the IO are built anew for each
 * injection.
 */
package com.mathworks.install_impl;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.mathworks.install.ApplicationSpecificCommand;
import com.mathworks.install.CommandContainer;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallOptionProvider;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.install_impl.command.CommandModule;
import com.mathworks.install_impl.service.ServiceModule;
import com.mathworks.instutil.FileIO;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstUtilPropertyKey;
import com.mathworks.instutil.LicenseNumberProvider;
import com.mathworks.instutil.LicenseNumberProviderImpl;
import com.mathworks.instutil.OnlineLicensingDataProvider;
import com.mathworks.instutil.OnlineLicensingDataProviderImpl;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.SecurityOverride;

import java.util.Properties;

/**
 * Dependency injection definitions common to all installers (e.g. installer and
 * uninstaller).
 */
public class InstallCommonModule extends AbstractModule {

    /**
     * Not scoped, so each injection point gets a new CommandContainerImpl, all built from the same
     * injected Properties object.
     */
    @Provides
    static CommandContainer provideCommandContainer(Platform aPlatform,
                                                    Properties aRootInstallerProperties,
                                                    CommandFactory aCommandFactory,
                                                    ServiceFactory aServiceFactory,
                                                    InstallConfiguration aInstallConfiguration,
                                                    InstallConfigurationPersistence aInstallConfigurationPersistence,
                                                    IO aFileIO,
                                                    InstallerRequirements aInstallerRequirements,
                                                    LicenseNumberProvider aLicenseNumberProvider,
                                                    OnlineLicensingDataProvider aOnlineLicensingProvider) {
        // The root is the LIBDIR property when it is present, otherwise the "root" property. For
        // example, a LIBDIR value of /opt/app wins even when root is also set, and with neither
        // set the container is given null.
        final String root;
        final String libdir = aRootInstallerProperties.getProperty(InstUtilPropertyKey.LIBDIR.get());
        if (libdir == null) {
            root = aRootInstallerProperties.getProperty("root");
        } else {
            root = libdir;
        }

        return new CommandContainerImpl(root,
                                        aCommandFactory,
                                        aServiceFactory,
                                        aInstallConfiguration,
                                        aFileIO,
                                        aInstallConfigurationPersistence,
                                        aInstallerRequirements,
                                        aRootInstallerProperties,
                                        aPlatform,
                                        aLicenseNumberProvider,
                                        aOnlineLicensingProvider);
    }

    /**
     * Singleton, so the license number is read from the Properties once, when the provider is
     * first requested.
     */
    @Provides
    @Singleton
    public static LicenseNumberProvider provideLicenseProvider(Properties aProperties) {
        // A missing licenseNumber property falls back to an empty string, so the provider is never
        // built with null.
        return new LicenseNumberProviderImpl(aProperties.getProperty("licenseNumber", ""));
    }

    @Provides
    @Singleton
    public static OnlineLicensingDataProvider provideOnlineLicensingDataProvider(Properties aProperties) {
        // parseBoolean yields true only for "true" in any letter case; an absent property becomes
        // "" and so false, as does other text such as "yes".
        return new OnlineLicensingDataProviderImpl(Boolean.parseBoolean(aProperties.getProperty("onlineLicensing", "")));
    }

    /**
     * Unscoped, so every IO consumer gets its own FileIO, built over the bound FilePermissions and
     * SecurityOverride.
     */
    @Provides
    static IO provideIO(FilePermissions aFilePermissions,
                                          SecurityOverride aSecurityOverride) {
        return new FileIO(aFilePermissions, aSecurityOverride);
    }

    @Override
    protected void configure() {
        // One PlatformImpl is created when the module is configured, and that same instance is
        // handed to every Platform consumer in the injector.
        bind(Platform.class).toInstance(new PlatformImpl());
        bind(FilePermissions.class).to(FilePermissionsUtil.class);
        bind(InstallOptionProvider.class).to(InstallOptionProviderImpl.class);
        bind(ApplicationSpecificCommand.class).to(ApplicationSpecificCommandAdapter.class);

        install(new ServiceModule());
        install(new CommandModule());
    }

}
