/*
 * Builds DownloaderBuilder instances that share one set of injected services but get their own XML
 * parsing setup on each call. Each create method pairs a product container and a component
 * container with an XMLParserFactoryImpl and an XMLInstallationFileParserImpl. It then builds a
 * fresh Guice injector that overrides InputModule with the held services, that parser and a
 * ContentOptimizerImplForDownloadFlow for the given architectures and languages. The
 * InstallationInputFileFactory from that injector, the parser and the same containers go into a
 * new DownloaderBuilderImpl, so files parsed through the factory fill the containers the builder
 * later reads. The two methods differ only in whether the containers and parse strategy are
 * created here or supplied by the caller.
 */
package com.mathworks.install_impl;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.name.Named;
import com.google.inject.util.Modules;
import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ContentOptimizer;
import com.mathworks.install.DownloaderBuilder;
import com.mathworks.install.DownloaderBuilderFactory;
import com.mathworks.install.InstallerDownloadInfoContainer;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.ProductDownloader;
import com.mathworks.install.XMLParseStrategy;
import com.mathworks.install.archive.ArchiveFactory;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.input.InstallationInputFileFactory;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.install_impl.input.InputModule;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.webproxy.ProxyConfiguration;

import java.util.Properties;

class DownloaderBuilderFactoryImpl implements DownloaderBuilderFactory {
    private final Platform platform;
    private final ExecutorServiceManager executorServiceManager;
    private final AppLogger appLogger;
    private final Downloader downloader;
    private final ProxyConfiguration proxyConfiguration;
    private final ProductDownloader productDownloader;
    private final ArchiveFactory archiveFactory;
    private final IO io;
    private final Properties properties;
    private final InstallerDownloadInfoContainer installerDownloadInfoContainer;
    /**
     * Bound under the name "release" and passed to every builder, where DownloaderImpl compares it
     * case-insensitively with each product's release family to decide which products are kept.
     */
    private final String release;

    private ArchiveInputStreamExtractor archiveInputStreamExtractor;

    /**
     * Stores each collaborator unchanged; they are only rebound into per-call injectors or handed
     * on to the builders.
     */
    @Inject
    public DownloaderBuilderFactoryImpl(final Platform platform,
									final ExecutorServiceManager executorServiceManager,
									final AppLogger appLogger,
									final Downloader downloader,
									final ProxyConfiguration proxyConfiguration,
									final ArchiveInputStreamExtractor archiveInputStreamExtractor,
									final ProductDownloader productDownloader,
									final ArchiveFactory archiveFactory,
									final IO io,
									final Properties properties,
									final InstallerDownloadInfoContainer installerDownloadInfoContainer,
                                    final @Named("release") String release) {
		this.platform = platform;
		this.executorServiceManager = executorServiceManager;
		this.appLogger = appLogger;
		this.downloader = downloader;
		this.proxyConfiguration = proxyConfiguration;
		this.archiveInputStreamExtractor = archiveInputStreamExtractor;
		this.productDownloader = productDownloader;
		this.archiveFactory = archiveFactory;
		this.io = io;
		this.properties = properties;
		this.installerDownloadInfoContainer = installerDownloadInfoContainer;
        this.release = release;
	}

	@Override
	public DownloaderBuilder createDownloaderBuilder(final String[] archStrings,
													 final String[] languagesModel) {

		// New, empty containers on every call, with the product container built around the
		// component container; both instances go to the parser factory and to the builder, which
		// is what links parsing to downloading.
		final ComponentContainerImpl componentContainer = new ComponentContainerImpl();
		final ProductContainerImpl productContainer = new ProductContainerImpl(componentContainer);
		// The download parse strategy is fixed here; the other create method takes its strategy
		// from the caller.
		final XMLParserFactoryImpl parserFactory = new XMLParserFactoryImpl(productContainer, componentContainer, new XMLParseStrategyForDownload());
		final XMLInstallationFileParserImpl xmlInstallationFileParser = new XMLInstallationFileParserImpl(parserFactory, platform);
		// Modules.override keeps every InputModule binding except those for the keys bound below,
		// which are replaced with these instances.
		Module[] modules = {
				Modules.override(new InputModule()).with(new AbstractModule() {
					@Override
					protected void configure() {
						bind(XMLInstallationFileParser.class).toInstance(xmlInstallationFileParser);
						bind(Downloader.class).toInstance(downloader);
						bind(ProxyConfiguration.class).toInstance(proxyConfiguration);
						// Built per call, so each injector gets an optimizer for its own
						// architectures and languages.
						bind(ContentOptimizer.class).toInstance(new ContentOptimizerImplForDownloadFlow(archStrings, languagesModel));
						bind(ArchiveInputStreamExtractor.class).toInstance(archiveInputStreamExtractor);
						bind(ArchiveFactory.class).toInstance(archiveFactory);
						bind(IO.class).toInstance(io);
						bind(Properties.class).toInstance(properties);
						bind(InstallerDownloadInfoContainer.class).toInstance(installerDownloadInfoContainer);
					}
				})
		};
		// A new injector per call, so the per-call parser and optimizer bindings are not shared
		// between builders; the toInstance services are the same objects in all of them.
		final Injector productionInjector = Guice.createInjector(modules);
		// Resolved after the overrides, so any parser or optimizer this factory depends on comes
		// from this call's bindings.
		final InstallationInputFileFactory inputFileFactory = productionInjector.getInstance(InstallationInputFileFactory.class);
		return new DownloaderBuilderImpl(archStrings, productContainer, executorServiceManager, inputFileFactory, appLogger, componentContainer, downloader, proxyConfiguration, archiveInputStreamExtractor, productDownloader, properties, installerDownloadInfoContainer, xmlInstallationFileParser, release);
	}

	/**
	 * Same wiring as createDownloaderBuilder, but it reuses the caller's containers and parse
	 * strategy, so parsed products are added to containers that may already hold content. Note the
	 * argument order: languages come first and architectures fourth.
	 */
	@Override
	public DownloaderBuilder createDownloaderBuilderWhenExistingContainers(final String[] languagesModel,
																		   final ProductContainer productContainer,
																		   final ComponentContainer componentContainer,
																		   final String[] arch,
																		   final XMLParseStrategy xmlParseStrategy) {
		final XMLParserFactoryImpl parserFactory = new XMLParserFactoryImpl(productContainer, componentContainer, xmlParseStrategy);
		final XMLInstallationFileParserImpl xmlInstallationFileParser = new XMLInstallationFileParserImpl(parserFactory, platform);
		Module[] modules = {
				Modules.override(new InputModule()).with(new AbstractModule() {
					@Override
					protected void configure() {
						bind(XMLInstallationFileParser.class).toInstance(xmlInstallationFileParser);
						bind(Downloader.class).toInstance(downloader);
						bind(ProxyConfiguration.class).toInstance(proxyConfiguration);
						bind(ContentOptimizer.class).toInstance(new ContentOptimizerImplForDownloadFlow(arch, languagesModel));
						bind(ArchiveInputStreamExtractor.class).toInstance(archiveInputStreamExtractor);
						bind(ArchiveFactory.class).toInstance(archiveFactory);
						bind(IO.class).toInstance(io);
						bind(Properties.class).toInstance(properties);
						bind(InstallerDownloadInfoContainer.class).toInstance(installerDownloadInfoContainer);
					}
				})
		};
		final Injector productionInjector = Guice.createInjector(modules);
		final InstallationInputFileFactory inputFileFactory = productionInjector.getInstance(InstallationInputFileFactory.class);
		return new DownloaderBuilderImpl(arch, productContainer, executorServiceManager, inputFileFactory, appLogger, componentContainer, downloader, proxyConfiguration, archiveInputStreamExtractor, productDownloader, properties, installerDownloadInfoContainer, xmlInstallationFileParser, release);
	}
}
