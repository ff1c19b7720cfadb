/*
 * Exposes an installer service step that loads a native library from a folder under the MATLAB
 * root, chosen by the platform's architecture. The caller sends JSON parameters that name a
 * session. The method looks up that session's shared context and takes the InstallerBuilder and
 * Platform from it. It then builds the folder path and asks the builder to load the library. It
 * answers with a JSON map of string flags, or throws a CoreServicesException that wraps any
 * failure.
 */
package com.mathworks.install.core_services.services;

import static com.mathworks.install.core_services.utilities.CoreServicesConstants.BIN;
import static com.mathworks.install.core_services.utilities.CoreServicesConstants.SESSION_ID;
import static com.mathworks.install.core_services.utilities.CoreServicesConstants.SHOULD_SKIP;
import static com.mathworks.install.core_services.utilities.CoreServicesConstants.SUCCESS;
import static com.mathworks.install.core_services.utilities.CoreServicesConstants.TRUE;

import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.core_services.exception.CoreServicesException;
import com.mathworks.install.core_services.resources.CoreServicesResourceKeys;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.SharedInstallerServiceContext;
import com.mathworks.instutil.Platform;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the platform-specific native library from the MATLAB root's bin folder.
 */
public class LoadLibrariesServices extends AbstractServiceContainer<SharedInstallerServiceContext> {

	/**
	 * The parameter is a JSON string whose sessionid entry selects the context. On success the
	 * method returns JSON with SUCCESS and ShouldSkip both set to "true".
	 */
	@CouldThrow
	@AllowsModuleOverride
	public String loadLibraries(String parameters) throws CoreServicesException {

		Map<String, String> returnValue = new HashMap<String, String>();

		Map<String, String> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameters,
				String.class);
		String sessionId = params.get(SESSION_ID);
		SharedInstallerServiceContext context = this.<SharedInstallerServiceContext>getContext(sessionId);

		InstallerBuilder installerBuilder = context.getInstanceFor(InstallerBuilder.class);
		Platform platformInfo = context.getInstanceFor(Platform.class);

		try {
			// The path joins the root, bin and the architecture string with the platform
			// separator. For a root of /r and an architecture string a on a system that uses
			// slashes, it is /r/bin/a.
			installerBuilder.loadNativeLibrary(
					context.getMatlabRoot() + File.separator + BIN + File.separator + platformInfo.getArchString());
			returnValue.put(SUCCESS, TRUE);
			returnValue.put(SHOULD_SKIP, TRUE);
		} catch (Exception ex) {
			// Any exception from loading is rethrown as a CoreServicesException with the generic
			// localized title and message, keeping the original as its cause, so no JSON result is
			// returned on failure.
			throw new CoreServicesException(//
					CoreServicesResourceKeys.GENERIC_ERROR_TITLE.getString(), //
					CoreServicesResourceKeys.GENERIC_ERROR_MESSAGE.getString(), ex);
		}
		return InstallServiceHandlerUtilities.convertPojoMapToJson(returnValue);
	}
}
