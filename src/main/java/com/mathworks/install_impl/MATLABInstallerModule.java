/*
 * Guice module that wires the install service. configure binds interfaces to implementation
 * classes, to single instances, or to a singleton-scoped executor manager, binds the given
 * InstallConfiguration, and installs NextGenInstallModule with that same configuration. The
 * @Provides methods build a new Downloader and URLConnectionFactory for each injection and hand
 * out one AppLogger shared by every module instance and injector in the JVM.
 */
package com.mathworks.install_impl;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallOptionProvider;
import com.mathworks.install_impl.archive.zip.commonscompress.CommonsCompressModule;
import com.mathworks.instutil.DefaultSecurityOverrideImpl;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.DownloaderImpl;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.ExecutorServiceManagerImpl;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.FolderUtilsImpl;
import com.mathworks.instutil.SecurityOverride;
import com.mathworks.instutil.URLConnectionFactory;
import com.mathworks.instutil.URLConnectionFactoryImpl;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.logging.AppLoggerImpl;

/**
 * Guice module that provides implementations for all of the install service's
 * interfaces.
 */
public final class MATLABInstallerModule extends AbstractModule {

    /**
     * Static, so it is shared by all module instances; created on first use by providesAppLogger.
     */
    private static AppLoggerImpl appLogger = null;
    private final InstallConfiguration installConfiguration;
    private final Module archiveModule;

    /**
     * Defaults to an InstallConfigurationAdapter and, through the next constructor, a
     * CommonsCompressModule.
     */
    public MATLABInstallerModule() {
        this(new InstallConfigurationAdapter());
    }
    
    public MATLABInstallerModule(InstallConfiguration installConfiguration) {
        this(installConfiguration, new CommonsCompressModule());
    }

    private MATLABInstallerModule(InstallConfiguration installConfiguration, Module archiveModule) {
        this.installConfiguration = installConfiguration;
        this.archiveModule = archiveModule;
    }

    @Provides
    static Downloader provideDownloader(URLConnectionFactory urlConnectionFactory, FolderUtils folderUtils) {
        return new DownloaderImpl(urlConnectionFactory, folderUtils);
    }

    @Provides
    static URLConnectionFactory provideURLConnectionFactory() {
        return new URLConnectionFactoryImpl();
    }

    @Override
    protected void configure() {
        // Singleton scope means every injection from one injector receives the same executor
        // manager.
        bind(ExecutorServiceManager.class).to(ExecutorServiceManagerImpl.class).in(Scopes.SINGLETON);
        bind(InstallOptionProvider.class).to(InstallOptionProviderImpl.class);
        bind(FilePermissions.class).to(FilePermissionsUtil.class);
        // toInstance binds one object created with this module, so every injection of
        // SecurityOverride or FolderUtils from this injector gets that same object.
        bind(SecurityOverride.class).toInstance(new DefaultSecurityOverrideImpl());
        bind(FolderUtils.class).toInstance(new FolderUtilsImpl());
        bind(InstallConfiguration.class).toInstance(installConfiguration);
        install(new NextGenInstallModule(installConfiguration));
    }

    @Provides
    static AppLogger providesAppLogger() {
        // Created on the first request and kept in the static field, so later injectors reuse it.
        if (appLogger == null) {
            appLogger = new AppLoggerImpl();
        }
        return appLogger;
    }
}
