/*
 * Guice module that assembles the install framework's object graph. configure() binds interfaces
 * to implementation classes, several of them as singletons, and the @Provides methods build the
 * objects that need a platform check or constructor arguments Guice cannot infer. Three
 * ProductInstaller bindings coexist: the unqualified ProductInstallerImpl plus the PRE_INSTALLER
 * and POST_INSTALLER variants, and provideInstallerFactory hands all three to the installer
 * factory. The InstallConfiguration given to the constructor is bound as an instance, so every
 * provider taking an InstallConfiguration receives that same object. configure() ends by
 * installing the archive module chosen at construction, then InputModule and InstallCommonModule.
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
 * Extension of {@link Module} to support NextGen changes to the install framework.
 */
public final class NextGenInstallModule extends AbstractModule {

	public static final String LOGGING_STATUS_OBSERVER = "loggingStatusObserver";
	public static final String INSTALL_STATUS_OBSERVER = "installStatusObserver";
	public static final String UNINSTALL_STATUS_FACTOR = "uninstallStatusFactor";
	public static final String NO_DECODE_STREAM = "NoDecodeStream";
	public static final String RELEASE = "release";
    /**
     * Private names that qualify the two extra ProductInstaller bindings, keeping them apart from
     * the unqualified ProductInstallerImpl binding so the three installers do not collide.
     */
    private static final String PRE_INSTALLER = "PreInstaller";
    private static final String POST_INSTALLER = "PostInstaller";

    // Progress units reported per executed command (1 MB).
    private static final long COMMAND_UNITS = 1048576L;

    /**
     * Fixed when the module is built and installed at the end of configure(); it cannot be swapped
     * afterwards.
     */
    private final Module archiveModule;
    /**
     * Bound with toInstance, so this one object, rather than a fresh one per injection, is what
     * every InstallConfiguration dependency receives.
     */
    private final InstallConfiguration installConfiguration;

	/**
	 * Defaults to an InstallConfigurationAdapter and, through the next constructor, to
	 * CommonsCompressModule for archive handling.
	 */
	public NextGenInstallModule() {
		this(new InstallConfigurationAdapter());
	}

	/**
	 * Keeps the caller's configuration but always pairs it with CommonsCompressModule, because the
	 * constructor that accepts another archive module is private.
	 */
	public NextGenInstallModule(final InstallConfiguration configuration) {
		this(configuration, new CommonsCompressModule());
	}

	private NextGenInstallModule(final InstallConfiguration cfg, final Module archiveModule) {
		installConfiguration = cfg;
		this.archiveModule = archiveModule;
	}

	/**
	 * Unscoped, so each injection point gets a new factory; only the multi-threaded executor is
	 * passed on, not the ExecutorServiceManager itself.
	 */
	@Provides
    static InstalledProductDataFactory provideInstalledProductDataFactory(final XMLParserFactory factory,
			final ExecutorServiceManager executorServiceManager, final Platform platform,
			final InstallConfiguration installConfiguration, final IO io, final AppLogger appLogger) {
		return new InstalledProductDataFactoryImpl(factory, executorServiceManager.getMultiThreadedExecutorService(),
				platform, installConfiguration, io, appLogger);
	}

	/**
	 * Singleton, so InstallerBuilder, InstallerFactory and any other dependent all share one
	 * installed-product data instance built over both containers.
	 */
	@Provides
	@Singleton
    static InstalledProductData provideInstalledProductData(final ProductContainer productContainer,
			final ComponentContainer componentContainer, final XMLParserFactory factory,
			final ExecutorServiceManager executorServiceManager, final Platform platform,
			final InstalledProductDataVersion version, final IO io, final AppLogger appLogger) {
		return new InstalledProductDataImpl(productContainer, componentContainer, factory,
				executorServiceManager.getMultiThreadedExecutorService(), platform, version, io, appLogger);
	}

	/**
	 * Chooses the implementation on each injection; only the Windows variant takes the Registry,
	 * so on other platforms the injected Registry goes unused.
	 */
	@Provides
    static DefaultDirectoryProvider provideDefaultDirectoryProvider(final Platform platform, final Registry registry,
			final InstallConfiguration configuration) {
		if (platform.isWindows()) {
			return new DefaultDirectoryProviderWindows(registry, configuration, platform);
		} else {
			return new DefaultDirectoryProviderNonWindows(configuration, platform);
		}
	}

	/**
	 * Uses the extractor qualified as NO_DECODE_STREAM and the RELEASE string from provideRelease.
	 * The constructor's argument order differs from this method's parameter order, with the
	 * extractor moved up to sixth place.
	 */
	@Provides
    static DownloaderBuilderFactory provideDownloaderBuilderFactory(final Platform platform,
			final ExecutorServiceManager executorServiceManager, final AppLogger appLogger,
			final Downloader downloader, final ProxyConfiguration proxyConfiguration,
			final ProductDownloader productDownloader, final ArchiveFactory archiveFactory, final IO io,
			final Properties systemProperties,
			@Named(NO_DECODE_STREAM) final ArchiveInputStreamExtractor archiveInputStreamExtractor,
			final InstallerDownloadInfoContainer installerInfoContainer, @Named(RELEASE) final String release) {

		return new DownloaderBuilderFactoryImpl(platform, executorServiceManager, appLogger, downloader,
				proxyConfiguration, archiveInputStreamExtractor, productDownloader, archiveFactory, io,
				systemProperties, installerInfoContainer, release);
	}

	/**
	 * Singleton; the builder receives only the architecture string from Platform, not the Platform
	 * object.
	 */
	@Provides
	@Singleton
    static InstallerBuilder provideInstallerBuilder(final Platform platform,
			final ProductContainer productContainer, final InstallerFactory installerFactory,
			final InstalledProductData installedProductData,
			final ExecutorServiceManager executorServiceManager,
			final InstallConfiguration installConfiguration,
			final InstallationInputFileFactory inputFileFactory,
			final AppLogger appLogger,
			final XMLInstallationFileParser inputFileParser) {

		return new InstallerBuilderImpl(platform.getArchString(), productContainer, installerFactory,
				installedProductData, executorServiceManager, inputFileFactory, appLogger, installConfiguration,
				inputFileParser);
	}

	/**
	 * All three installers share the ProductInstaller type and are passed last in the order pre,
	 * main, post, so swapping two arguments would silently exchange their roles without any
	 * compile error.
	 */
	@Provides
    static InstallerFactory provideInstallerFactory(final InstallOptionProvider installOptionProvider,
			@Named(PRE_INSTALLER) final ProductInstaller preInstaller,
			final ProductInstaller productInstaller,
			final InstalledProductData installedProductData,
			@Named(POST_INSTALLER) final ProductInstaller postInstaller,
			final InstalledProductDataFactory installedProductDataFactory, final ProductContainer productContainer,
			final IO io, final AppLogger appLogger, final UsageDataCollector usageDataCollector,
			final ProductCorrelator correlator) {

		return new InstallerFactoryImpl(installOptionProvider, installedProductData, installedProductDataFactory,
				productContainer, io, appLogger, usageDataCollector, correlator, preInstaller, productInstaller,
				postInstaller);
	}

    /**
     * Unscoped, so each injection builds a new PreProductInstaller around the command container.
     */
    @Provides
    @Named(PRE_INSTALLER)
	static ProductInstaller providePreInstaller(final CommandContainer container) {
		return new PreProductInstaller(container);
	}

    /**
     * Builds an anonymous ProductInstaller that executes the container's post-install commands on
     * install and undoes its post-uninstall commands on uninstall; download, update and space
     * calculation do nothing.
     */
    @Provides
    @Named(POST_INSTALLER)
    @SuppressWarnings({ "squid:S2699", "squid:S2602" })
    static ProductInstaller providePostInstaller(final CommandContainer commandContainer) {
		return new ProductInstaller() {

			@Override
			public void installProducts(final String archString, final File rootDir, final File archiveDir,
					final InstallableProduct[] productsToInstall, final InstallOption[] installOptions,
                    final InstallFlowControlHandler handler,
					final ComponentContainer componentContainer, final InstallStatusObserver... observers)
                    throws InterruptedException {
                // Observers receive postInstall before any command runs, even when the command
                // list is empty.
                for (final InstallStatusObserver observer : observers) {
                    observer.postInstall();
                }
                // The same lookup with the same arguments runs in getInstallUnits, so the
                // advertised total matches the updates sent when every command succeeds. Example:
                // 3 commands give 3 * COMMAND_UNITS = 3145728 units.
                for (final Command command : commandContainer.getPostInstallCommandsNextGen(installOptions,
                    productsToInstall)) {
					// The handler's task state is checked before each command, so a stop can take
					// effect between commands.
					handler.checkTaskState();
					try {
                        command.execute(archString, rootDir, handler);
						update(observers);
					} catch (final IOException ioException) {
						handler.exception(ioException);
					}
				}
				// One more check after the loop, so a pending stop is still seen when the list is
				// empty or once the last command has run.
				handler.checkTaskState();
			}

			// Contributes no download usage data.
			public String collectDownloadUDC() {
				return "";
			}

            @Override
            public void downloadProducts(String archString, File rootDirectory,
                    InstallableProduct[] productsToInstall, InstallFlowControlHandler handler,
                    ComponentContainer componentContainer, InstallStatusObserver... observers) {
				// No downloads for post.
            }

			@Override
            public void updateProducts(
					final InstallableProduct[] products,
					final ComponentContainer componentContainer,
					final File updateDir,
							final File downloadDir,
							final InstallFlowControlHandler handler,
							final Platform platform,
							final ProductContainer productContainer,
							final InstallStatusObserver... observers) {

				// no operation
			}

			// Only products and installOptions affect the count; the remaining arrays and
			// containers are ignored.
			@Override
			public long getInstallUnits(final String archString, final File dummy,
					final InstallableProduct[] products,
					final InstallableProduct[] dummy2, final InstallOption[] installOptions,
					final ProductContainer dummy3, final ComponentContainer componentContainer) {
				return commandContainer.getPostInstallCommandsNextGen(installOptions, products).length
						* COMMAND_UNITS;
			}

			@Override
			public List<String> getUpdatableComponentNames(final InstallableProduct[] products) {
				return new ArrayList<String>();
			}

			@Override
			public void uninstallProducts(final String archString, final File rootDir,
					final InstallableProduct[] productsToUninstall,
					final InstallOption[] uninstallOptions, final InstallFlowControlHandler handler,
					final ProductContainer productContainer, final ComponentContainer componentContainer,
					final InstallStatusObserver... observers) throws InterruptedException {
				// Same per-command check, error forwarding and unit reporting as installProducts,
				// but using undo and with no observer notification before the loop.
				for (final Command command : commandContainer.getPostUninstallCommands(uninstallOptions,
						productsToUninstall)) {
					handler.checkTaskState();
					try {
                        command.undo(archString, rootDir, handler);
						update(observers);
					} catch (final IOException ioException) {
						handler.exception(ioException);
					}
				}
				handler.checkTaskState();
			}

			@Override
			public long getUninstallUnits(final String archString, final File dummy,
					final InstallableProduct[] productsToUninstall, final InstallOption[] uninstallOptions,
					final ProductContainer dummy2, final ComponentContainer componentContainer) {
				// Repeats the lookup from uninstallProducts, so the total equals one COMMAND_UNITS
				// update per successful undo.
				return commandContainer.getPostUninstallCommands(uninstallOptions, productsToUninstall).length
						* COMMAND_UNITS;
			}

			@Override
			public void calculateSpaceRequired(final String archString, final File installDir,
					final InstallableProduct[] productsToInstall,
					final InstallableProduct[] products, final ProductContainer productContainer,
					final ComponentContainer componentContainer,
					final ComponentAggregator componentAggregator) {
			}

			// Credits every observer with COMMAND_UNITS after one successful command.
			private void update(final InstallStatusObserver[] observers) {
				for (final InstallStatusObserver observer : observers) {
					observer.updateUnits(COMMAND_UNITS);
				}
			}

		};
	}

	/**
	 * Singleton built from an empty list of product names.
	 */
	@Provides
	@Singleton
	static MinimalProducts provideMinimalProductsImpl() {
		return new MinimalProductsImpl(new ArrayList<String>());
	}

	/**
	 * Neither static nor scoped, so the release string is read from the resource bundle on every
	 * injection.
	 */
	@Provides
    @Named(RELEASE)
    public String provideRelease() {
        return InstutilResourceKeys.RELEASE.getBundleString();
    }

	@Override
	protected void configure() {
		// Of the bindings here, the containers, parser factory, unqualified installer, downloader,
		// usage collector and correlator are singletons; the other implementations are created
		// anew per injection.
		bind(ProductContainer.class).to(ProductContainerImpl.class).in(Scopes.SINGLETON);
		bind(ComponentContainer.class).to(ComponentContainerImpl.class).in(Scopes.SINGLETON);
		bind(ComponentInstaller.class).to(ComponentInstallerImpl.class);
		bind(XMLParserFactory.class).to(XMLParserFactoryImpl.class).in(Scopes.SINGLETON);
		// Two named observer bindings for the same interface; injecting an unqualified
		// InstallStatusObserver is not bound here.
		bind(InstallStatusObserver.class).annotatedWith(Names.named(LOGGING_STATUS_OBSERVER))
				.to(LoggingInstallStatusObserver.class);
		bind(InstallStatusObserver.class).annotatedWith(Names.named(INSTALL_STATUS_OBSERVER))
				.to(InstallStatusObserverAdapter.class);
		bind(ProductInstaller.class).to(ProductInstallerImpl.class).in(Scopes.SINGLETON);
		// This constant is injected wherever a @Named(UNINSTALL_STATUS_FACTOR) Long is requested.
		bind(Long.class).annotatedWith(Names.named(UNINSTALL_STATUS_FACTOR)).toInstance(10000L);

		bind(InstallConfiguration.class).toInstance(installConfiguration);
		bind(InstallConfigurationPersistence.class).to(InstallConfigurationPersistenceImpl.class);
		bind(InstalledProductDataVersion.class).to(InstalledProductDataVersionImpl.class);
		bind(XMLInstallationFileParser.class).to(XMLInstallationFileParserImpl.class);
		bind(ContentOptimizer.class).to(ContentOptimizerImpl.class);
		bind(ProductDownloader.class).to(ProductDownloaderImpl.class).in(Scopes.SINGLETON);

        bind(XMLParseStrategy.class).to(XMLParseStrategyForInstall.class);
        bind(InstallerDownloadInfoContainer.class).to(InstallerDownloadInfoContainerImpl.class);
        // Usage data collection is bound to the no-op implementation.
        bind(UsageDataCollector.class).to(NoOpUsageDataCollectorImpl.class).in(Scopes.SINGLETON);
		bind(ProductCorrelator.class).to(DefaultProductCorrelatorImpl.class).in(Scopes.SINGLETON);

		// The archive module comes from the constructor, while the other two modules are always
		// installed.
		install(this.archiveModule);
		install(new InputModule());
		install(new InstallCommonModule());
	}
}
