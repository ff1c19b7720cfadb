/*
 * Sets up the install service handler once and reads workflow state transitions from a bundled
 * JSON resource. initializeServices collects three service configuration URIs: core services,
 * install JS common services and this package's service_config.xml from the classpath. It passes
 * them to the handler factory, registers an exception interceptor and starts login services. A
 * static flag then turns later calls into no-ops. parseWorkflowJSON does not depend on that setup
 * and parses the workflow file with Gson on every call.
 */
package com.mathworks.matlab_installer;

import com.google.gson.Gson;
import com.mathworks.install.core_services.utilities.CoreServicesUtilities;
import com.mathworks.installer_login.InstallerLogin;
import com.mathworks.installjscommon.services.InstallJsCommonServiceUtilities;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerFactory;
import com.mathworks.installservicehandler.context.ExceptionInterceptor;
import com.mathworks.installservicehandler.exception.InstallServiceBadConfigurationException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class MatlabInstallerUtil {
	private static final String SERVICES_CONFIG_FILE = "com/mathworks/matlab_installer/resources/service_config.xml";
	private static final String WORKFLOW_JSON = "com/mathworks/matlab_installer/resources/StateTransition.json";
	/**
	 * Set to true only after every initialisation step has succeeded.
	 */
	private static boolean servicesAlreadyInitialized = false;

	/**
	 * Initialize services.
	 * 
	 * @throws InstallServiceBadConfigurationException
	 */
	public static void initializeServices() throws InstallServiceBadConfigurationException {
		if (!servicesAlreadyInitialized) {
			try {

				// getResource returns null when the resource is missing. toURI then throws a
				// NullPointerException, which the catch below wraps in an IllegalStateException.
				URI folderServiceConfigUri = MatlabInstallerUtil.class.getClassLoader().getResource(SERVICES_CONFIG_FILE)
						.toURI();
				URI installJsServiceConfigUri = InstallJsCommonServiceUtilities.getConfigUri();
				URI coreServicesConfigUri = CoreServicesUtilities.getConfigUri();

				InstallServiceHandlerFactory.init(
						new URL[] { coreServicesConfigUri.toURL(), installJsServiceConfigUri.toURL(), folderServiceConfigUri.toURL() });
				InstallServiceHandlerFactory.registerInterceptor(CouldThrow.class, new ExceptionInterceptor());
				InstallerLogin.initializeLoginServices();
				// Because the flag is set last, a failure in any earlier step leaves it false, and
				// the next call repeats the whole sequence from the start.
				servicesAlreadyInitialized = true;
			} catch (URISyntaxException | MalformedURLException | NullPointerException ex) {
				throw new IllegalStateException("Unable to initialize services", ex);
			} catch (InstallServiceBadConfigurationException ex) {
				// A bad-configuration exception is printed to standard error and rethrown
				// unchanged, while URI and URL problems are wrapped instead.
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * Parse workflow JSON and returns the state transitions of the given workflow
	 * 
	 * @param sequence : name of current workflow
	 * @return workflow details for the given workflow
	 * @throws IOException
	 */
	public static Map<String, String> parseWorkflowJSON(String sequence) throws IOException {
		Gson gson = new Gson();
		WorkflowData stateTransitionParser;
		// The resource is decoded as UTF-8, and the stream is closed by try-with-resources even if
		// Gson fails.
		try (InputStream workflowStream = MatlabInstallerUtil.class.getClassLoader().getResourceAsStream(WORKFLOW_JSON)) {
			String stateTransitionJson = IOUtils
					.toString(workflowStream, StandardCharsets.UTF_8);
			stateTransitionParser = gson.fromJson(stateTransitionJson, WorkflowData.class);
		} catch (IOException ex) {
			throw ex;
		}
		// Nothing is cached: each call rereads the whole file and returns only the transitions
		// stored under the given workflow name.
		return stateTransitionParser.getWorkflow().get(sequence);
	}
}
