/*
 * Finds the services configuration XML as a classpath resource through this class's class loader
 * and returns its location as a URI, for callers that load service configuration.
 */
package com.mathworks.installjscommon.services;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Utility class for Install services
 */
public class InstallJsCommonServiceUtilities {

	private static final String INSTALL_JS_COMMON_SERVICES_CONFIG_FILE = "com/mathworks/installjscommon/resources/service_config.xml";

	public static URI getConfigUri() throws URISyntaxException {
		return InstallJsCommonServiceUtilities.class.getClassLoader().getResource(INSTALL_JS_COMMON_SERVICES_CONFIG_FILE).toURI();
	}

}
