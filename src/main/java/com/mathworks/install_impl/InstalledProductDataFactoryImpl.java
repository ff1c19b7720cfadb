/*
 * Guice-injected factory that builds InstalledProductDataImpl objects and loads them from a
 * product registration file. createInstalledProductData passes its injected parser factory,
 * executor, platform, IO and logger to the new object, along with the caller's product and
 * component containers and a freshly made version object. It then calls loadAllData before
 * returning, so callers always receive loaded data. createInstalledProductDataVersion builds a
 * version from the install configuration and the platform's architecture string. It is also public
 * for direct use.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.mathworks.install.ComponentContainer;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstalledProductData;
import com.mathworks.install.InstalledProductDataFactory;
import com.mathworks.install.InstalledProductDataVersion;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.XMLParserFactory;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * @see com.mathworks.install.InstalledProductDataFactory
 */
final class InstalledProductDataFactoryImpl implements InstalledProductDataFactory
{
    private final XMLParserFactory xmlParserFactory;
    private final ExecutorService executorService;
    private final Platform platform;
    private final InstallConfiguration installConfiguration;
    private final IO io;
    private final AppLogger appLogger;

    /**
     * Guice supplies all six dependencies, and the same executor is handed to every object this
     * factory creates.
     */
    @Inject
    public InstalledProductDataFactoryImpl(XMLParserFactory xmlParserFactory,
                                           ExecutorService executorService,
                                           Platform platform,
                                           InstallConfiguration installConfiguration,
                                           IO io,
                                           AppLogger appLogger)
    {
        this.xmlParserFactory = xmlParserFactory;
        this.executorService = executorService;
        this.platform = platform;
        this.installConfiguration = installConfiguration;
        this.io = io;
        this.appLogger = appLogger;
    }

    /**
     * @see com.mathworks.install.InstalledProductDataFactory#createInstalledProductData(java.io.File,
     *                                                                                   com.mathworks.install.ProductContainer,
     *                                                                                   com.mathworks.install.ComponentContainer)
     */
    public InstalledProductData createInstalledProductData(File productREGFile,
                                                           ProductContainer productContainer,
                                                           ComponentContainer componentContainer)
            throws IOException, ExecutionException, XMLParseException, InterruptedException
    {
        // Each call builds a new data object and a new version object, and nothing is cached
        // between calls.
        InstalledProductData installedProductData =
                new InstalledProductDataImpl(productContainer,
                                             componentContainer,
                                             xmlParserFactory,
                                             executorService,
                                             platform,
                                             createInstalledProductDataVersion(),
                                             io, appLogger);
        // IO, parse, execution and interruption failures during loading propagate, and the partly
        // built object is not returned.
        installedProductData.loadAllData(productREGFile);
        return installedProductData;
    }

    /**
     * @see com.mathworks.install.InstalledProductDataFactory#createInstalledProductDataVersion()
     */
    public InstalledProductDataVersion createInstalledProductDataVersion()
    {
        // The architecture string is read from the platform on every call.
        return new InstalledProductDataVersionImpl(installConfiguration, platform.getArchString());
    }
}
