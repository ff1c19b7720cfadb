/*
 * Guice module that provides a single shared DownloaderBuilder, created by the factory from the
 * existing product and component containers, the download parse strategy and a fixed list of
 * architectures.
 */
package com.mathworks.install_impl;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.mathworks.install.ComponentContainer;
import com.mathworks.install.DownloaderBuilder;
import com.mathworks.install.DownloaderBuilderFactory;
import com.mathworks.install.ProductContainer;
import com.mathworks.instutil.Arch;

public final class DownloadModule extends AbstractModule {
    public DownloadModule() {
    }

    protected void configure() {
    }

    @Provides
    @Singleton
    DownloaderBuilder provideDownloaderBuilder(DownloaderBuilderFactory downloaderBuilderFactory, ProductContainer comparisonProducts, ComponentContainer comparisonComponents, XMLParseStrategyForDownload strategy) {
        // The four arch strings are fixed and do not depend on the platform the installer runs on.
        String[] archStrings = new String[]{Arch.GLNXA64.getString(), Arch.MACI64.getString(), Arch.WIN32.getString(), Arch.WIN64.getString()};
        // An empty array is passed as the first argument, and the same builder is returned on
        // every injection because of Singleton.
        return downloaderBuilderFactory.createDownloaderBuilderWhenExistingContainers(new String[0], comparisonProducts, comparisonComponents, archStrings, strategy);
    }
}
