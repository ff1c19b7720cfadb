/*
 * Produces the setup notes text for the installer and reports whether the notes step can be
 * skipped. Given JSON with a session id, the method gathers the installer, its install options,
 * the destination folder and the platform from the session's shared context. It passes these, with
 * the install configuration and a hyperlink provider, to SetupNotesOperations. It turns the
 * outcome into a JSON map of strings. When notes exist, they are also written to the application
 * log.
 */
package com.mathworks.install.core_services.services;

import static com.mathworks.install.core_services.utilities.CoreServicesConstants.FALSE;
import static com.mathworks.install.core_services.utilities.CoreServicesConstants.INSTALL_NOTES;
import static com.mathworks.install.core_services.utilities.CoreServicesConstants.SESSION_ID;
import static com.mathworks.install.core_services.utilities.CoreServicesConstants.SHOULD_SKIP;
import static com.mathworks.install.core_services.utilities.CoreServicesConstants.SUCCESS;
import static com.mathworks.install.core_services.utilities.CoreServicesConstants.TRUE;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.core_services.operations.SetupNotesOperations;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.SharedInstallerServiceContext;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.net.hyperlink.HyperlinkProvider;

import java.util.HashMap;
import java.util.Map;

public class SetupNotesServices  extends AbstractServiceContainer<SharedInstallerServiceContext> {
	@CouldThrow
	@AllowsModuleOverride
	public String getSetupNotes(String parameters) {

		Map<String, String> returnValue = new HashMap<String, String>();

		Map<String, String> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameters,
				String.class);
		String sessionId = params.get(SESSION_ID);
		SharedInstallerServiceContext context = this.<SharedInstallerServiceContext> getContext(sessionId);

		Installer installer = context.getInstallerInstance();
		InstallOption[] installOptions = installer.getInstallOptions();
		String destinationFolder = context.getDestinationFolder();
		Platform platform = context.getInstanceFor(Platform.class);
		AppLogger applogger = context.getInstanceFor(AppLogger.class);

		// The isEmpty check below makes an empty string the marker for "no notes".
		String setupNotes = SetupNotesOperations.setupNotes(
				context.getInstanceFor(InstallConfiguration.class), destinationFolder, installOptions,
				context.getInstanceFor(HyperlinkProvider.class), platform, installer);
		// With empty notes, ShouldSkip is "true" and no InstallNotes key is added, so the client
		// gets only the ShouldSkip and SUCCESS flags.
		if (setupNotes.isEmpty()) {
			returnValue.put(SHOULD_SKIP, TRUE);
		} else {
			// With non-empty notes, ShouldSkip is "false" and the text goes under InstallNotes,
			// giving for example ShouldSkip=false, InstallNotes=the text, SUCCESS=true.
			returnValue.put(SHOULD_SKIP, FALSE);
			returnValue.put(INSTALL_NOTES, setupNotes);

			// log the notes as well
			applogger.safeLogMsg("Notes: \n" + setupNotes);
		}
		// SUCCESS is "true" on both branches. The method has no catch, so an exception from the
		// context lookups or the operations call propagates instead of producing a result.
		returnValue.put(SUCCESS, TRUE);
		return InstallServiceHandlerUtilities.convertPojoMapToJson(returnValue);
	}

}
