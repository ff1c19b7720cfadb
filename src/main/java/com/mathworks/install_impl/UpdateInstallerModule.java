/*
 * A Guice module that wires the update installer. configure() binds most interfaces to their
 * implementations and scopes, binds the given InstallConfiguration and a fixed flow-control
 * handler, and installs the service, command, archive and input modules. The @Provides methods
 * build objects that need chosen constructor arguments or a per-platform choice.
 * provideInstallerFactory joins three installer stages: the named pre-installer, the unnamed main
 * ProductInstallerImpl and a named post-installer. The post-installer runs the command container's
 * post-install and post-uninstall commands and weights each command as 1024*1024 progress units.
 * Several providers take their multi-threaded executor from the one singleton
 * ExecutorServiceManager.
 */
package com.mathworks.install_impl;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.google.inject.name.Names;
import com.mathworks.install.ApplicationSpecificCommand;
import com.mathworks.install.CommandContainer;
import com.mathworks.install.ComponentAggregator;
import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ComponentInstaller;
import com.mathworks.install.ContentOptimizer;
import com.mathworks.install.DefaultDirectoryProvider;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionProvider;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstalledProductData;
import com.mathworks.install.InstalledProductDataFactory;
import com.mathworks.install.InstalledProductDataVersion;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.InstallerDownloadInfoContainer;
import com.mathworks.install.InstallerFactory;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.ProductCorrelator;
import com.mathworks.install.ProductInstaller;
import com.mathworks.install.XMLParseStrategy;
import com.mathworks.install.XMLParserFactory;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.input.InstallationInputFileFactory;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install_impl.archive.zip.commonscompress.CommonsCompressModule;
import com.mathworks.install_impl.command.CommandModule;
import com.mathworks.install_impl.input.InputModule;
import com.mathworks.install_impl.service.ServiceModule;
import com.mathworks.install_impl.status.InstallStatusObserverAdapter;
import com.mathworks.install_impl.status.LoggingInstallStatusObserver;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.ExecutorServiceManagerImpl;
import com.mathworks.instutil.FileIO;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.LicenseNumberProvider;
import com.mathworks.instutil.LicenseNumberProviderImpl;
import com.mathworks.instutil.OnlineLicensingDataProvider;
import com.mathworks.instutil.OnlineLicensingDataProviderImpl;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.ProcessExecutor;
import com.mathworks.instutil.ProcessExecutorImpl;
import com.mathworks.instutil.Registry;
import com.mathworks.instutil.RegistryImpl;
import com.mathworks.instutil.SecurityOverride;
import com.mathworks.instutil.URLConnectionFactory;
import com.mathworks.instutil.URLConnectionFactoryImpl;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class UpdateInstallerModule extends AbstractModule {

    private static final String LOGGING_STATUS_OBSERVER = "loggingStatusObserver";
    private static final String INSTALL_STATUS_OBSERVER = "installStatusObserver";
    private static final String UNINSTALL_STATUS_FACTOR = "uninstallStatusFactor";

    /**
     * These names tell the pre-installer and post-installer ProductInstaller bindings apart from
     * the unnamed binding to ProductInstallerImpl. provideInstallerFactory asks for all three.
     */
    private static final String PRE_INSTALLER = "PreInstaller";
    private static final String POST_INSTALLER = "PostInstaller";

    /**
     * Installed near the end of configure(). Both public constructors supply a
     * CommonsCompressModule here.
     */
    private final Module archiveModule;
    /**
     * Bound as a fixed instance in configure(), so every injection of InstallConfiguration in this
     * injector gets this same object.
     */
    private final InstallConfiguration installConfiguration;

    /**
     * The default setup uses an InstallConfigurationAdapter and the commons-compress archive
     * module.
     */
    public UpdateInstallerModule() {
        this(new InstallConfigurationAdapter());
    }

    public UpdateInstallerModule(final InstallConfiguration installConfiguration) {
        this(installConfiguration, new CommonsCompressModule());
    }

    private UpdateInstallerModule(final InstallConfiguration installConfiguration, final Module archiveModule) {
        this.installConfiguration = installConfiguration;
        this.archiveModule = archiveModule;
    }

    /**
     * Not scoped, so each injection point gets a new DownloaderImpl built on the URL connection
     * factory and folder utilities.
     */
    @Provides
    static Downloader provideDownloader(final URLConnectionFactory urlConnectionFactory,
                                        final FolderUtils folderUtils) {
        return new com.mathworks.instutil.DownloaderImpl(urlConnectionFactory, folderUtils);
    }

    @Provides
    static URLConnectionFactory provideURLConnectionFactory() {
        return new URLConnectionFactoryImpl();
    }

    /**
     * Not scoped, so each injection creates a new factory. It is given the multi-threaded executor
     * taken from the ExecutorServiceManager, not the manager itself.
     */
    @Provides
    static InstalledProductDataFactory provideInstalledProductDataFactory(final XMLParserFactory parserFactory,
                                         final ExecutorServiceManager executorServiceManager,
                                         final Platform platform,
                                         final InstallConfiguration installConfiguration,
                                         final IO io,
                                         final AppLogger appLogger) {

        return new InstalledProductDataFactoryImpl(parserFactory,
                executorServiceManager.getMultiThreadedExecutorService(),
                platform,
                installConfiguration,
                io,
                appLogger);
    }
    
    /**
     * A singleton. It builds its own ComponentContainerImpl and a ProductContainerImpl wrapping
     * it, rather than taking the singleton ProductContainer and ComponentContainer bound in
     * configure(). So the installed-product data keeps containers separate from the ones injected
     * elsewhere.
     */
    @Provides
    @Singleton
    static InstalledProductData provideInstalledProductData(final XMLParserFactory parserFactory,
                                                            final ExecutorServiceManager executorServiceManager,
                                                            final Platform platform,
                                                            final InstalledProductDataVersion installedProductDataVersion,
                                                            final IO io,
                                                            final AppLogger appLogger) {

        ComponentContainerImpl componentContainer = new ComponentContainerImpl();
        ProductContainer productContainer = new ProductContainerImpl(componentContainer);

        return new InstalledProductDataImpl(productContainer,
                componentContainer,
                parserFactory,
                executorServiceManager.getMultiThreadedExecutorService(),
                platform,
                installedProductDataVersion,
                io,
                appLogger);
    }

    /**
     * The implementation is chosen when the provider runs. On Windows the provider also gets the
     * Registry; on other platforms it gets only the configuration and platform.
     */
    @Provides
    static DefaultDirectoryProvider provideDefaultDirectoryProvider(
            final Platform platform,
            final Registry registry,
            final InstallConfiguration installConfiguration) {
        if (platform.isWindows()) {
            return new DefaultDirectoryProviderWindows(registry, installConfiguration, platform);
        } else {
            return new DefaultDirectoryProviderNonWindows(installConfiguration, platform);
        }
    }

    /**
     * A singleton. The builder receives the platform's arch string rather than the Platform, so
     * the architecture is fixed when the builder is first created.
     */
    @Provides
    @Singleton
    static InstallerBuilder provideInstallerBuilder(final Platform platform,
                                                    final ProductContainer productContainer,
                                                    final InstallerFactory installerFactory,
                                                    final InstalledProductData installedProductData,
                                                    final ExecutorServiceManager executorServiceManager,
                                                    final InstallConfiguration installConfiguration,
                                                    final InstallationInputFileFactory inputFileFactory,
                                                    final AppLogger appLogger,
                                                    final XMLInstallationFileParser xmlInstallationFileParser) {
        return new InstallerBuilderImpl(platform.getArchString(),
                productContainer, installerFactory, installedProductData,
                executorServiceManager,
                inputFileFactory, appLogger,
                installConfiguration, xmlInstallationFileParser);
    }

    /**
     * Not scoped, so each caller, such as the pre-installer and post-installer providers, gets its
     * own CommandContainerImpl. All of them share the same properties, configuration and licensing
     * providers.
     */
    @Provides
    static CommandContainer provideCommandContainer(final Platform platform, final Properties installerProperties,
                                                    final CommandFactory commandFactory,
                                                    final ServiceFactory serviceFactory,
                                                    final InstallConfiguration installConfiguration,
                                                    final InstallConfigurationPersistence installConfigurationPersistence,
                                                    final IO io,
                                                    final InstallerRequirements installerRequirements,
                                                    final LicenseNumberProvider licenseNumberProvider,
                                                    final OnlineLicensingDataProvider onlineLicensingDataProvider,
                                                    File installToolRootFile) {

        final String installToolRootPath;
        // When the injected install-tool root file is null, the path comes from the "root"
        // installer property, which Properties returns as null if it is absent. Otherwise the
        // file's absolute path is used.
        if (installToolRootFile == null) {
            installToolRootPath = installerProperties.getProperty("root");
        } else {
            installToolRootPath = installToolRootFile.getAbsolutePath();
        }

        return new CommandContainerImpl(installToolRootPath, commandFactory, serviceFactory,
                installConfiguration, io,
                installConfigurationPersistence,
                installerRequirements,
                installerProperties,
                platform,
                licenseNumberProvider,
                onlineLicensingDataProvider);
    }

    @Provides
    @Singleton
    public static LicenseNumberProvider provideLicenseProvider(final Properties installerProperties) {
        // A missing "licenseNumber" property gives an empty string rather than null.
        return new LicenseNumberProviderImpl(installerProperties.getProperty("licenseNumber", ""));
    }

    @Provides
    @Singleton
    public static OnlineLicensingDataProvider provideOnlineLicensingDataProvider(
            final Properties installerProperties) {
        // Boolean.parseBoolean is true only for "true" in any letter case. So a missing property
        // (defaulting to an empty string), or text such as "yes", turns online licensing off.
        return new OnlineLicensingDataProviderImpl(Boolean.parseBoolean
                (installerProperties.getProperty("onlineLicensing", "")));
    }

    @Provides
    static InstallerFactory provideInstallerFactory(final InstallOptionProvider installOptionProvider,
                                                    @Named(PRE_INSTALLER) final ProductInstaller preInstaller,
                                                    final ProductInstaller productInstaller,
                                                    final InstalledProductData installedProductData,
                                                    @Named(POST_INSTALLER) final ProductInstaller postInstaller,
                                                    final InstalledProductDataFactory installedProductDataFactory,
                                                    final ProductContainer productContainer,
                                                    final IO io,
                                                    final AppLogger appLogger,
                                                    final UsageDataCollector collector,
                                                    final ProductCorrelator productCorrelator) {

        return new InstallerFactoryImpl(installOptionProvider, installedProductData,
                installedProductDataFactory, productContainer, io,
                appLogger, collector, productCorrelator,
                preInstaller, productInstaller, postInstaller);
    }

    @Provides
    static IO provideIO(final FilePermissions filePermissions, final SecurityOverride securityOverride) {
        // Not scoped; each injection gets a new FileIO built on the bound file permissions helper
        // and the SecurityOverride.
        return new FileIO(filePermissions, securityOverride);
    }

    @Provides
    @Named(PRE_INSTALLER)
    static ProductInstaller providePreInstaller(final CommandContainer commandContainer) {
        // The pre-install stage, built on the CommandContainer it is given. Because that provider
        // is not scoped, this is a different container instance from the post-installer's.
        return new PreProductInstaller(commandContainer);
    }

    @Provides
    @Named(POST_INSTALLER)
    static ProductInstaller providePostInstaller(final CommandContainer commandContainer) {
        // The post-install stage as an anonymous ProductInstaller. Only updateProducts and
        // uninstallProducts run commands, and the two unit methods predict how much progress those
        // commands will report.
        return new ProductInstaller() {

            // Downloading, plain installing and space calculation take no action in this stage.
            @Override
            public void downloadProducts(final String downloadDirectory,
                                         final File rootDirectory,
                                         final InstallableProduct[] productsToInstall,
                                         final InstallFlowControlHandler handler,
                                         final ComponentContainer componentContainer,
                                         final InstallStatusObserver... statusObservers) {

            }

            @Override
            public void installProducts(final String downloadDirectory,
                                        final File rootDirectory,
                                        final File rootDirectoryForLicense,
                                        final InstallableProduct[] exclusionProducts,
                                        final InstallOption[] installOptions,
                                        final InstallFlowControlHandler handler,
                                        final ComponentContainer componentContainer,
                                        final InstallStatusObserver... installStatusObserver)
                    throws InterruptedException {

            }

            @Override
            public void updateProducts(final InstallableProduct[] updatableProducts,
                                       final ComponentContainer componentContainer,
                                       final File rootDirectory,
                                       final File rootDirectoryForLicense,
                                       final InstallFlowControlHandler handler,
                                       final Platform platform,
                                       final ProductContainer productIdentifier,
                                       final InstallStatusObserver... statusObservers)
                    throws InterruptedException {

                // Every observer gets postInstall once, before the first post-install command runs
                // and before any unit update.
                for (InstallStatusObserver statusObserver : statusObservers) {
                    statusObserver.postInstall();
                }

                // handler.checkTaskState() is called before each command. An IOException from one
                // command goes to handler.exception, and the loop moves on to the next command
                // without adding that command's units.
                for (Command command : commandContainer.getPostInstallCommands(updatableProducts)) {
                    handler.checkTaskState();
                    try {
                        command.execute(platform.getArchString(), rootDirectory, handler);
                        // Progress advances only after a command succeeds. Failed commands leave
                        // their 1024*1024 units unreported, so the reported total can fall short
                        // of the predicted one.
                        update(statusObservers);
                    } catch (IOException e) {
                        handler.exception(e);
                    }
                }

                // One more state check after the loop; this also runs when there are no commands
                // at all.
                handler.checkTaskState();
            }

            @Override
            public void uninstallProducts(final String downloadDirectory,
                                          final File installationDirectory,
                                          final InstallableProduct[] exclusionProducts,
                                          final InstallOption[] uninstallOptions,
                                          final InstallFlowControlHandler handler,
                                          final ProductContainer productIdentifier,
                                          final ComponentContainer componentContainer,
                                          final InstallStatusObserver... statusObservers)
                    throws InterruptedException {
                // Post-uninstall commands are undone with the same per-command state check,
                // progress step and IOException handling as in updateProducts. No postInstall
                // notification is sent on this path.
                for (Command command : commandContainer.getPostUninstallCommands(uninstallOptions, exclusionProducts)) {
                    handler.checkTaskState();
                    try {
                        command.undo(downloadDirectory, installationDirectory, handler);
                        update(statusObservers);
                    } catch (IOException e) {
                        handler.exception(e);
                    }
                }

                handler.checkTaskState();
            }

            @Override
            public void calculateSpaceRequired(final String downloadDirectory,
                                               final File productRootDirectory,
                                               final InstallableProduct[] updatableProducts,
                                               final InstallableProduct[] markedForDeactivationProducts,
                                               final ProductContainer productIndentifier,
                                               final ComponentContainer componentContainer,
                                               final ComponentAggregator componentAggregator) {

            }

            @Override
            public long getInstallUnits(final String downloadDirectory,
                                        final File productRootDirectory,
                                        final InstallableProduct[] productsForInstallation,
                                        final InstallableProduct[] excludeProducts,
                                        final InstallOption[] installOptions,
                                        final ProductContainer productIndentifier,
                                        final ComponentContainer componentContainer) {

                // Each post-install command is weighted as 1024*1024 units. For example, 3
                // commands give 3 * 1048576 = 3145728, which equals three successful update()
                // calls. Because the literals are long, the int array length is widened before
                // multiplying.
                return commandContainer.getPostInstallCommands(installOptions, productsForInstallation).length * 1024L * 1024L;
            }

            @Override
            public long getUninstallUnits(final String downloadDirectory,
                                          final File productRootDirectory,
                                          final InstallableProduct[] productsForUninstallation,
                                          final InstallOption[] uninstallOptions,
                                          final ProductContainer productIdentifier,
                                          final ComponentContainer componentContainer) {

                // Post-uninstall commands use the same weighting; for example, 2 commands give
                // 2097152 units.
                return commandContainer.getPostUninstallCommands(uninstallOptions, productsForUninstallation).length * 1024L * 1024L;
            }

            // Adds one command's weight to every observer. The 1024L * 1024L here must match the
            // factor used in getInstallUnits and getUninstallUnits, or progress will not add up to
            // the predicted total.
            private void update(InstallStatusObserver[] statusObservers) {
                for (InstallStatusObserver statusObserver : statusObservers) {
                    statusObserver.updateUnits(1024L * 1024L);
                }
            }

            @Override
            public List<String> getUpdatableComponentNames(final InstallableProduct[] updatableProducts) {
                // This stage adds no component names to updates, and collectDownloadUDC below
                // reports an empty string.
                return new ArrayList<>();
            }

            public String collectDownloadUDC() {
                return "";
            }

        };
    }

    @Override
    protected void configure() {
        bind(ProcessExecutor.class).to(ProcessExecutorImpl.class);
        bind(Registry.class).to(RegistryImpl.class);
        // A single PlatformImpl is created when the module is configured and shared by every
        // injection of Platform.
        bind(Platform.class).toInstance(new PlatformImpl());
        // The product and component containers are singletons, so every class that injects them in
        // this injector works on the same objects. provideInstalledProductData builds its own
        // separate pair.
        bind(ProductContainer.class).to(ProductContainerImpl.class).in(Scopes.SINGLETON);
        bind(ComponentContainer.class).to(ComponentContainerImpl.class).in(Scopes.SINGLETON);
        bind(FilePermissions.class).to(FilePermissionsUtil.class);
        bind(ComponentInstaller.class).to(ComponentInstallerImpl.class);
        bind(XMLParserFactory.class).to(XMLParserFactoryImpl.class).in(Scopes.SINGLETON);
        // Two InstallStatusObserver bindings that differ only by name; a caller picks one with
        // @Named and the matching constant.
        bind(InstallStatusObserver.class).annotatedWith(Names.named(LOGGING_STATUS_OBSERVER)).to(LoggingInstallStatusObserver.class);
        bind(InstallStatusObserver.class).annotatedWith(Names.named(INSTALL_STATUS_OBSERVER)).to(InstallStatusObserverAdapter.class);
        // The unnamed ProductInstaller binding, used as the main stage in provideInstallerFactory.
        bind(ProductInstaller.class).to(ProductInstallerImpl.class);
        // Exposed under the uninstallStatusFactor name. The 10000L literal is boxed to Long to
        // match the Long binding key.
        bind(Long.class).annotatedWith(Names.named(UNINSTALL_STATUS_FACTOR)).toInstance(10000L);
        bind(InstallConfiguration.class).toInstance(installConfiguration);
        bind(InstalledProductDataVersion.class).to(InstalledProductDataVersionImpl.class);
        bind(XMLInstallationFileParser.class).to(XMLInstallationFileParserImpl.class);
        bind(ContentOptimizer.class).to(UpdateContentOptimizerImpl.class);
        bind(XMLParseStrategy.class).to(XMLParseStrategyForInstall.class);
        bind(InstallerDownloadInfoContainer.class).to(InstallerDownloadInfoContainerImpl.class);
        bind(InstallOptionProvider.class).to(InstallOptionProviderImpl.class);
        // A singleton, so every provider that asks for the multi-threaded executor goes through
        // one manager.
        bind(ExecutorServiceManager.class).to(ExecutorServiceManagerImpl.class).in(Scopes.SINGLETON);
        bind(ApplicationSpecificCommand.class).to(ApplicationSpecificCommandAdapter.class);
        install(new ServiceModule());
        install(new CommandModule());

        // The injected flow-control handler never asks to retry and returns false from
        // checkTaskState. Every other method, including exception(), which the post-installer
        // calls on an IOException, has an empty body.
        bind(InstallFlowControlHandler.class).toInstance(new InstallFlowControlHandler() {

            @Override
            public boolean shouldRetry(final String message, final String details, final String details1, final Throwable throwable) {
                return false;
            }

            @Override
            public boolean checkTaskState() {
                return false;
            }

            @Override
            public void alert(final String details) {
            }

            @Override
            public void showInfoMessage(final String s, final String s1) {
            }

            @Override
            public void exception(final Throwable th) {
            }

            @Override
            public void alert(final String details, final String details1) {
            }

            @Override
            public void alert(final Exception ex) {
            }

            public void logMsg(final String message) {
            }

            @Override
            public void exitImmediately(final Throwable throwable) {
            }
        });

        // The archive module (by default CommonsCompressModule) and the input module supply the
        // remaining bindings.
        install(archiveModule);
        install(new InputModule());
    }
}
