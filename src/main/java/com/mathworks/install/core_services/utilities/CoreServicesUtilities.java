package com.mathworks.install.core_services.utilities;

import static com.mathworks.install.core_services.utilities.CoreServicesConstants.CORE_SERVICES_CONFIG_FILE;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Provides convenience methods for Core Services.
 */
public class CoreServicesUtilities {

	/**
	 * Gets the configuration file URI for Core Services.
	 * 
	 * @return the configuration file URI
	 * @throws URISyntaxException
	 *             URI syntax exception
	 */
	public static URI getConfigUri() throws URISyntaxException {

		return CoreServicesUtilities.class.getClassLoader().getResource(CORE_SERVICES_CONFIG_FILE).toURI();
	}
}
