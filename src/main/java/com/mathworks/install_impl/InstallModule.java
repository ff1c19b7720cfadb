/*
 * Assembles the Guice bindings for an install run. It binds a caller-chosen InstallConfiguration
 * instance and installs an archive module, the input module and InstallCommonModule. Its providers
 * supply product data, default directories, downloading and installer construction.
 * InstallerFactory receives three ProductInstaller stages: the named pre-installer, the unnamed
 * ProductInstallerImpl and a named post-installer. The post-installer is an inline class that runs
 * the CommandContainer's post-install and post-uninstall commands, and it counts progress as
 * 1,048,576 units per command, both when estimating and when reporting.
 */
package com.mathworks.install_impl;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.google.inject.name.Names;
import com.mathworks.install.CommandContainer;
import com.mathworks.install.ComponentAggregator;
import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ComponentInstaller;
import com.mathworks.install.ContentOptimizer;
import com.mathworks.install.DefaultDirectoryProvider;
import com.mathworks.install.DownloaderBuilderFactory;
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
import com.mathworks.install.ProductContainer;
import com.mathworks.install.ProductCorrelator;
import com.mathworks.install.ProductDownloader;
import com.mathworks.install.ProductInstaller;
import com.mathworks.install.XMLParseStrategy;
import com.mathworks.install.XMLParserFactory;
import com.mathworks.install.archive.ArchiveFactory;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.command.Command;
import com.mathworks.install.input.InstallationInputFileFactory;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install.udc.NoOpUsageDataCollectorImpl;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install_impl.archive.zip.commonscompress.CommonsCompressModule;
import com.mathworks.install_impl.input.InputModule;
import com.mathworks.install_impl.status.InstallStatusObserverAdapter;
import com.mathworks.install_impl.status.LoggingInstallStatusObserver;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.MinimalProducts;
import com.mathworks.instutil.MinimalProductsImpl;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.webproxy.ProxyConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Guice Module to manage dependency injection for installation.
 */
public final class InstallModule extends AbstractModule {

    public static final String LOGGING_STATUS_OBSERVER = "loggingStatusObserver";
    public static final String INSTALL_STATUS_OBSERVER = "installStatusObserver";
    public static final String UNINSTALL_STATUS_FACTOR = "uninstallStatusFactor";
    public static final String NO_DECODE_STREAM = "NoDecodeStream";
    public static final String RELEASE = "release";

    /**
     * Private names keep the pre and post ProductInstaller bindings apart from the unnamed
     * ProductInstallerImpl binding.
     */
    private static final String PRE_INSTALLER = "PreInstaller";
    private static final String POST_INSTALLER = "PostInstaller";

    /**
     * Bound as an instance in configure, so every consumer of InstallConfiguration in the injector
     * shares this one object.
     */
    private final InstallConfiguration installConfiguration;
    private final Module archiveModule;

    /**
     * Defaults to the InstallConfigurationAdapter, which adds no product-specific steps, and to
     * the Commons Compress archive module.
     */
    public InstallModule() {
        this(new InstallConfigurationAdapter());
    }

    public InstallModule(final InstallConfiguration aInstallConfiguration) {
        this(aInstallConfiguration, new CommonsCompressModule());
    }
    
    /**
     * The archive module stored here is installed as given by configure.
     */
    private InstallModule(final InstallConfiguration aInstallConfiguration, final Module aArchiveModule) {
        installConfiguration = aInstallConfiguration;
        archiveModule = aArchiveModule;
    }

    /**
     * Unscoped, so each injection builds a new factory, each handed the executor returned by
     * getMultiThreadedExecutorService.
     */
    @Provides
    static InstalledProductDataFactory provideInstalledProductDataFactory(final XMLParserFactory aXmlParserFactory,
                                                                          final ExecutorServiceManager aExecutorServiceManager,
                                                                          final Platform aPlatform,
                                                                          final InstallConfiguration aInstallConfiguration,
                                                                          final IO aFileIO,
                                                                          final AppLogger aAppLogger) {
        return new InstalledProductDataFactoryImpl(aXmlParserFactory,
                                                   aExecutorServiceManager.getMultiThreadedExecutorService(),
                                                   aPlatform,
                                                   aInstallConfiguration,
                                                   aFileIO,
                                                   aAppLogger);
    }

    /**
     * Singleton, so the installer factory and the installer builder both receive the same
     * installed-product data object.
     */
    @Provides
    @Singleton
    static InstalledProductData provideInstalledProductData(final ProductContainer aProductContainer,
                                                            final ComponentContainer aComponentContainer,
                                                            final XMLParserFactory aXMLParserFactory,
                                                            final ExecutorServiceManager aExecutorServiceManager,
                                                            final Platform aPlatform,
                                                            final InstalledProductDataVersion aInstalledProductDataVersion,
                                                            final IO aFileIO,
                                                            final AppLogger aAppLogger) {
        return new InstalledProductDataImpl(aProductContainer, aComponentContainer, aXMLParserFactory, aExecutorServiceManager.getMultiThreadedExecutorService(),
                aPlatform, aInstalledProductDataVersion, aFileIO, aAppLogger);
    }

    @Provides
    static DefaultDirectoryProvider provideDefaultDirectoryProvider(final Platform aPlatform,
                                                                    final Registry aRegistry,
                                                                    final InstallConfiguration aInstallConfiguration) {
        // Windows gets the registry-aware provider, and every other platform gets one built
        // without a Registry. The Registry is still a parameter, so it must be bound even on other
        // platforms.
        return (aPlatform.isWindows()) ?
                new DefaultDirectoryProviderWindows(aRegistry, aInstallConfiguration, aPlatform) :
                new DefaultDirectoryProviderNonWindows(aInstallConfiguration, aPlatform);
    }

    @Provides
    static DownloaderBuilderFactory provideDownloaderBuilderFactory(final Platform aPlatform,
                                                                    final ExecutorServiceManager aExecutorServiceManager,
                                                                    final AppLogger aLogger,
                                                                    final Downloader downloader,
                                                                    final ProxyConfiguration aProxyConfiguration,
                                                                    final ProductDownloader aProductDownloader,
                                                                    final ArchiveFactory aArchiveFactory,
                                                                    final IO aFileIO,
                                                                    final Properties aRootInstallerProperties,
                                                                    @Named(NO_DECODE_STREAM) final ArchiveInputStreamExtractor aNoDecodeStreamArchiveInputStreamExtractor,
                                                                    final InstallerDownloadInfoContainer aInstallerDownloadInfoContainer,
                                                                    @Named(RELEASE) final String aRelease) {
        // The NO_DECODE_STREAM extractor and the release string come from named bindings; the
        // release is supplied by provideRelease below.
        return new DownloaderBuilderFactoryImpl(aPlatform, aExecutorServiceManager, aLogger, downloader, aProxyConfiguration,
                                                aNoDecodeStreamArchiveInputStreamExtractor, aProductDownloader, aArchiveFactory,
                                                aFileIO, aRootInstallerProperties, aInstallerDownloadInfoContainer, aRelease);
    }

    /**
     * Singleton; only the architecture string of the Platform is passed on, not the Platform
     * itself.
     */
    @Provides
    @Singleton
    static InstallerBuilder provideInstallerBuilder(final Platform aPlatform,
                                                    final ProductContainer aProductContainer,
                                                    final InstallerFactory aInstallerFactory,
                                                    final InstalledProductData aInstalledProductData,
                                                    final ExecutorServiceManager aExecutorServiceManager,
                                                    final InstallConfiguration aInstallConfiguration,
                                                    final InstallationInputFileFactory aInputFileFactory,
                                                    final AppLogger aAppLogger,
                                                    final XMLInstallationFileParser aXmlParser) {
        return new InstallerBuilderImpl(aPlatform.getArchString(), aProductContainer, aInstallerFactory,
                aInstalledProductData, aExecutorServiceManager, aInputFileFactory, aAppLogger, aInstallConfiguration, aXmlParser);
    }

    /**
     * Receives the named pre-installer, the unnamed ProductInstaller bound to ProductInstallerImpl
     * in configure, and the named post-installer, and passes them to the constructor in that pre,
     * main, post order after the other collaborators.
     */
    @Provides
    static InstallerFactory provideInstallerFactory(final InstallOptionProvider aInstallOptionProvider,
                                                    @Named(PRE_INSTALLER) final ProductInstaller aPreProductInstaller,
                                                    final ProductInstaller aProductInstaller,
                                                    final InstalledProductData aInstalledProductData,
                                                    @Named(POST_INSTALLER) final ProductInstaller aPostProductInstaller,
                                                    final InstalledProductDataFactory aInstalledProductDataFactory,
                                                    final ProductContainer aProductContainer,
                                                    final IO aFileIO,
                                                    final AppLogger aAppLogger,
                                                    final UsageDataCollector aUsageDataCollector,
                                                    final ProductCorrelator aProductCorrelator) {
        return new InstallerFactoryImpl(aInstallOptionProvider, aInstalledProductData, aInstalledProductDataFactory,
                aProductContainer, aFileIO, aAppLogger, aUsageDataCollector, aProductCorrelator, aPreProductInstaller,
                aProductInstaller, aPostProductInstaller);
    }
    
    @Provides
    @Named(PRE_INSTALLER)
    static ProductInstaller providePreInstaller(final CommandContainer aCommandContainer) {
        return new PreProductInstaller(aCommandContainer);
    }

    @Provides
    @Named(POST_INSTALLER)
    static ProductInstaller providePostInstaller(final CommandContainer aCommandContainer) {
        // Anonymous post stage: only install, uninstall and the two unit estimates do work.
        // Update, download and space calculation are empty, and no progress is reported for them.
        return new ProductInstaller() {

            @Override
            public void installProducts(final String aRoot,
                                        final File aSource,
                                        final File aDestination,
                                        final InstallableProduct[] aProductsToActivate,
                                        final InstallOption[] aInstallOptions,
                                        final InstallFlowControlHandler aInstallFlowControlHandler,
                                        final ComponentContainer aComponentContainer,
                                        final InstallStatusObserver... aInstallStatusObservers) throws InterruptedException {
                // Observers are told the post-install phase has started before any command runs,
                // even when the container returns no commands.
                for (final InstallStatusObserver installStatusObserver : aInstallStatusObservers) {
                    installStatusObserver.postInstall();
                }

                // getInstallUnits asks the container the same question, so for equal arguments the
                // estimate matches the number of commands run here.
                final Command[] postInstallCommands =
                    aCommandContainer.getPostInstallCommands(aInstallOptions, aProductsToActivate);
                for (final Command command : postInstallCommands) {
                    // The flow handler is consulted before each command and once more after the
                    // last one, so it can act between commands.
                    aInstallFlowControlHandler.checkTaskState();
                    try {
                        command.execute(aRoot, aDestination, aInstallFlowControlHandler);
                        update(aInstallStatusObservers);
                    } catch (final IOException e) {
                        aInstallFlowControlHandler.exception(e);
                    }
                }
                aInstallFlowControlHandler.checkTaskState();
            }

            @Override
            public void updateProducts(final InstallableProduct[] anArrayOfInstallableProduct,
                                       final ComponentContainer aComponentContainer,
                                       final File anInputDirectory,
                                       final File anOutputDirectory,
                                       final InstallFlowControlHandler aFlowControlHandler,
                                       final Platform aPlatform,
                                       final ProductContainer aProductContainer,
                                       final InstallStatusObserver... aListOfObservers) { }

            @Override
            public void downloadProducts(final String aRoot,
                                         final File aDestination,
                                         final InstallableProduct[] anArrayOfInstallableProduct,
                                         final InstallFlowControlHandler aInstallFlowControlHandler,
                                         final ComponentContainer aComponentContainer,
                                         final InstallStatusObserver... aInstallStatusObservers) { }

            // Carries no @Override, so the compiler does not check it against ProductInstaller; it
            // returns an empty string, not null.
            public String collectDownloadUDC() {
                return "";
            }

            // Each finished command adds 1024 * 1024 = 1,048,576 units to every observer, the same
            // weight per command used by getInstallUnits and getUninstallUnits.
            private void update(final InstallStatusObserver[] anInstallStatusObservers) {
                for (final InstallStatusObserver installStatusObserver : anInstallStatusObservers) {
                    installStatusObserver.updateUnits(1024L * 1024L);
                }
            }

            @Override
            public long getInstallUnits(final String rootDirectory,
                                        final File archiveLocation,
                                        final InstallableProduct[] installableProducts,
                                        final InstallableProduct[] preInstalledProducts,
                                        final InstallOption[] installOptions,
                                        final ProductContainer aInstalledProductContainer,
                                        final ComponentContainer aInstalledComponentContainer) {
                final Command[] postInstallCommands =
                        aCommandContainer.getPostInstallCommands(installOptions, installableProducts);
                // The long literals make the product a long; for example, three commands give 3 *
                // 1,048,576 = 3,145,728 units.
                return postInstallCommands.length * 1024L * 1024L;
            }

            @Override
            public List<String> getUpdatableComponentNames(final InstallableProduct[] products) {
                return new ArrayList<String>();
            }

            @Override
            public void uninstallProducts(String aRoot, final File aSource,
                                          final InstallableProduct[] aInstallableProducts,
                                          final InstallOption[] aInstallOptions,
                                          final InstallFlowControlHandler aInstallFlowControlHandler,
                                          final ProductContainer aProductContainer,
                                          final ComponentContainer aComponentContainer,
                                          final InstallStatusObserver... aInstallStatusObservers)
                    throws InterruptedException {
                // Uninstall runs undo on the post-uninstall commands, with aSource as the
                // directory argument. Unlike install, observers get no phase notification first.
                final Command[] commands = aCommandContainer.getPostUninstallCommands(aInstallOptions, aInstallableProducts);
                for (final Command command : commands) {
                    aInstallFlowControlHandler.checkTaskState();
                    try {
                        command.undo(aRoot, aSource, aInstallFlowControlHandler);
                        update(aInstallStatusObservers);
                    } catch (final IOException e) {
                        aInstallFlowControlHandler.exception(e);
                    }
                }
                aInstallFlowControlHandler.checkTaskState();
            }
            @Override
            public long getUninstallUnits(final String rootDirectory,
                                          final File archiveLocation,
                                          final InstallableProduct[] installableProducts,
                                          final InstallOption[] installOptions,
                                          final ProductContainer aInstalledProductContainer,
                                          final ComponentContainer aInstalledComponentContainer) {
                final Command[] commands = aCommandContainer.getPostUninstallCommands(installOptions, installableProducts);
                // Counts the same command list that uninstallProducts runs, at 1,048,576 units per
                // command.
                return commands.length * 1024L * 1024L;
            }

            @Override
            public void calculateSpaceRequired(final String aRoot,
                                               final File aSource,
                                               final InstallableProduct[] aProductsToInstall,
                                               final InstallableProduct[] aProductsToUninstall,
                                               final ProductContainer aProductContainer,
                                               final ComponentContainer aComponentContainer,
                                               final ComponentAggregator aComponentAggregator) {
            }
        };
    }

    @Provides
    @Singleton
    static MinimalProducts provideMinimalProductsImpl() {
        // Singleton built over a new empty list, so every consumer shares one MinimalProducts that
        // starts with no entries.
        return new MinimalProductsImpl(new ArrayList<String>());
    }

    @Provides
    @Named(RELEASE)
    public String provideRelease() {
        return InstutilResourceKeys.RELEASE.getBundleString();
    }
    
    @Override
    protected void configure() {
        // The product and component containers are singletons, so every consumer works with the
        // same container instance.
        bind(ProductContainer.class).to(ProductContainerImpl.class).in(Scopes.SINGLETON);
        bind(ComponentContainer.class).to(ComponentContainerImpl.class).in(Scopes.SINGLETON);
        bind(ComponentInstaller.class).to(ComponentInstallerImpl.class);
        bind(XMLParserFactory.class).to(XMLParserFactoryImpl.class).in(Scopes.SINGLETON);
        // The two InstallStatusObserver bindings differ only by name; an InstallStatusObserver
        // injection point with no name has no binding in this module.
        bind(InstallStatusObserver.class)
            .annotatedWith(Names.named(LOGGING_STATUS_OBSERVER))
                .to(LoggingInstallStatusObserver.class);
        bind(InstallStatusObserver.class)
            .annotatedWith(Names.named(INSTALL_STATUS_OBSERVER))
                .to(InstallStatusObserverAdapter.class);
        bind(ProductInstaller.class).to(ProductInstallerImpl.class);
        // The uninstall status factor is a fixed 10 * 1000 = 10,000.
        bind(Long.class).annotatedWith(Names.named(UNINSTALL_STATUS_FACTOR)).toInstance(10L * 1000L);
        bind(InstallConfiguration.class).toInstance(installConfiguration);
        // InstallConfigurationPersistenceImpl builds its own short-lived injector when loading,
        // separate from this one.
        bind(InstallConfigurationPersistence.class).to(InstallConfigurationPersistenceImpl.class);
        bind(InstalledProductDataVersion.class).to(InstalledProductDataVersionImpl.class);
        bind(XMLInstallationFileParser.class).to(XMLInstallationFileParserImpl.class);
        bind(ContentOptimizer.class).to(ContentOptimizerImpl.class);
        bind(ProductDownloader.class).to(ProductDownloaderImpl.class);
        bind(XMLParseStrategy.class).to(XMLParseStrategyForInstall.class);
        bind(InstallerDownloadInfoContainer.class).to(InstallerDownloadInfoContainerImpl.class);
        // Usage data collection is bound to a no-op collector singleton, which
        // InstallerFactoryImpl receives through provideInstallerFactory.
        bind(UsageDataCollector.class).to(NoOpUsageDataCollectorImpl.class).in(Scopes.SINGLETON);
        bind(ProductCorrelator.class).to(DefaultProductCorrelatorImpl.class).in(Scopes.SINGLETON);
        // InstallCommonModule supplies the CommandContainer, IO and Platform that the providers
        // above use; Guice resolves bindings across installed modules, so the order of these
        // installs does not matter.
        install(archiveModule);
        install(new InputModule());
        install(new InstallCommonModule());
    }

}
