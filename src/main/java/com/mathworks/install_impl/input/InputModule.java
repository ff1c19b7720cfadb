/*
 * Guice module for the installation input package. It binds interfaces to their implementations in
 * this package, keeps the two update containers as singletons, and builds the component source
 * factory in a provider method.
 */
package com.mathworks.install_impl.input;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.mathworks.install.JSONInstallationFileParser;
import com.mathworks.install.UpdateComponentContainer;
import com.mathworks.install.UpdateProductContainer;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.install.input.InstallationInputFileFactory;
import com.mathworks.install.input.InstallationInputFileStrategy;
import com.mathworks.instutil.IO;

import java.util.Properties;

public final class InputModule extends AbstractModule
{
    @Override
    protected void configure()
    {
        bind(InstallationInputFileFactory.class).to(InstallationInputFileFactoryImpl.class);
        bind(InstallationInputFileStrategy.class).to(DefaultInstallationInputFileStrategy.class);
        bind(JSONInstallationFileParser.class).to(JSONInstallationFileParserImpl.class);
        // Singleton scope means the container the JSON parser writes into is the same instance
        // injected anywhere else in the injector.
        bind(UpdateProductContainer.class).to(UpdateProductContainerImpl.class).in(Scopes.SINGLETON);
        bind(UpdateComponentContainer.class).to(UpdateComponentContainerImpl.class).in(Scopes.SINGLETON);
    }

    @Provides
    static ComponentSourceFactory provideComponentSourceFactory(final Properties properties,
                                                                final ArchiveInputStreamExtractor extractor,
                                                                final IO io)
    {
        // Properties.getProperty returns null when root is absent, so the factory may receive a
        // null installation root.
        final String installationRoot = properties.getProperty("root");
        return new ComponentSourceFactoryImpl(extractor, io, installationRoot);
    }
}
