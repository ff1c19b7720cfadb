/*
 * Guice module that wires up the installer usage data collector. configure binds the UDC and DDUX
 * client interfaces to proxy instances. The provider methods supply one shared resource retriever
 * and one singleton collector, built from the injected Properties, logger, client and retriever.
 * The collector is constructed with a fixed application name, version and fallback token.
 */
package com.mathworks.install_task.udc;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.mathworks.install.udc.UdcResourceRetriever;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install_impl.udc.UdcResourceRetrieverImpl;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.mlwebservices.webserviceproxy.DDUXWSClientProxy;
import com.mathworks.mlwebservices.webserviceproxy.UDCClientProxy;
import com.mathworks.webservices.ddux.client.installer.InstallerDDUXSettingsClient;
import com.mathworks.webservices.udc.client.UDCClient;

import java.util.Properties;

/**
 * Matlab Install UDC Module.
 */
public class MatlabInstallerUsageDataCollectorModule extends AbstractModule {
    private static final String MW_INSTALLER_DDUX_LOG = "MW_INSTALLER_DDUX_LOG";
    private static final String APP_NAME = "INSTALLER";
    private static final String APP_VERSION = "2.0";
    private static final String INSTALLER_TOKEN = "YOUR_INSTALLER_TOKEN";
    /**
     * Created once when the class loads and returned by provideResourceRetriever, so every
     * injection of UdcResourceRetriever receives this instance.
     */
    private static final UdcResourceRetriever resourceRetriever = new UdcResourceRetrieverImpl(new String[]{"com.mathworks.install_task.resources.RES_Udc_Keys_notranslation"});

    @Provides @Singleton
    static UsageDataCollector provideUDCDataCollector(AppLogger appLogger, UDCClient udcClient, UdcResourceRetriever resourceRetriever, Properties properties){
        // The dduxLogFile property takes precedence over the MW_INSTALLER_DDUX_LOG environment
        // variable. With neither set, the path is null and the collector writes no log file.
        final String logFilePath = (properties.getProperty("dduxLogFile") != null)
                ? properties.getProperty("dduxLogFile") : System.getenv(MW_INSTALLER_DDUX_LOG); // null if log file is not needed
        // The whole Properties object becomes properties[0], which the collector reads for
        // disableEvents and bat.
        return new InstallerUsageDataCollectorImpl(appLogger, udcClient, resourceRetriever, logFilePath, APP_NAME, APP_VERSION, INSTALLER_TOKEN, properties);
    }

    @Override
    protected void configure() {
        // Both clients are bound to single proxy instances created when the module is configured.
        bind(UDCClient.class).toInstance(new UDCClientProxy());
        bind(InstallerDDUXSettingsClient.class).toInstance(new DDUXWSClientProxy());
    }

    @Provides @Singleton
    static UdcResourceRetriever provideResourceRetriever() {
        return resourceRetriever;
    }
}
