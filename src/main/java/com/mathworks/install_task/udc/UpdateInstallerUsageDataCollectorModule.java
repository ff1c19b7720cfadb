/*
 * Guice module that wires usage-data collection for the updates installer. configure() binds a UDC
 * client and a DDUX settings client from InstallerUDCClientFactory, and the two providers expose a
 * singleton collector built from that client, the logger, the resource retriever and fixed app
 * identity values.
 */
package com.mathworks.install_task.udc;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.mathworks.install.udc.UdcResourceRetriever;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install_impl.udc.UdcResourceRetrieverImpl;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.webservices.ddux.client.installer.InstallerDDUXSettingsClient;
import com.mathworks.webservices.udc.client.UDCClient;

public class UpdateInstallerUsageDataCollectorModule extends AbstractModule {

	private static final String MW_UPDATE_DDUX_LOG = "MW_UPDATE_DDUX_LOG";
	private static final String APP_NAME = "UPDATES_INSTALLER";
	private static final String APP_VERSION = "1.0";
	private static final String UPDATE_TOKEN = "YOUR_UDC_UPDATE_TOKEN";
	/**
	 * Static, so every injector built from this module receives this same retriever instance.
	 */
	private final static UdcResourceRetriever resourceRetriever = new UdcResourceRetrieverImpl(
			new String[]{"com.mathworks.install_task.resources.RES_Udc_Keys_notranslation"});

	@Provides
	@Singleton
	static UsageDataCollector provideUDCDataCollector(AppLogger logger, UDCClient udcClient,
			UdcResourceRetriever resourceRetriever) {
		// System.getenv yields null when MW_UPDATE_DDUX_LOG is unset, and that null is passed
		// straight to the collector.
		return new InstallerUsageDataCollectorImpl(logger, udcClient, resourceRetriever, System.getenv(MW_UPDATE_DDUX_LOG),
				APP_NAME, APP_VERSION, UPDATE_TOKEN);
	}

	@Override
	protected void configure() {
		// Created once per configure() call and bound as an instance, so every injection in that
		// injector shares one client.
		final UDCClient udcClient = InstallerUDCClientFactory.createClient();
		bind(UDCClient.class).toInstance(udcClient);

		final InstallerDDUXSettingsClient dduxSettingsClient = InstallerUDCClientFactory.createDDUXSettingsClient();
		bind(InstallerDDUXSettingsClient.class).toInstance(dduxSettingsClient);
	}

	@Provides
	@Singleton
	static UdcResourceRetriever provideResourceRetriever() {
		return resourceRetriever;
	}
}
