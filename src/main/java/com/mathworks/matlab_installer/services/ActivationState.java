/*
 * Base of the activation flows. installLicenseFile gathers the login token, selected entitlement,
 * machine, platform, injected client string and locale, release and OS version, then calls the
 * subclass hooks in a fixed order. fetchLicenseFile supplies license text, and
 * validateLicenseString may reject or change it; a null from either ends the flow without further
 * action at this level. With valid text the flow builds a license file writer, asks the subclass
 * for a marker utility and a license utility, and installs the license and then the marker.
 * Subclasses share the context and logger fields.
 */
package com.mathworks.matlab_installer.services;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.mathworks.install_core_common.ActivationLicenseFileWriterImpl;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installjscommon.resources.InstallJsCommonResourceKeys;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstallerUtilities;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseFileWriter;
import com.mathworks.instutil.licensefiles.LicenseLocationFactory;
import com.mathworks.instutil.licensefiles.LicenseUtility;
import com.mathworks.instutil.licensefiles.MarkerUtility;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.context.MATLABInstallerContextImpl;
import com.mathworks.mlwebservices.Account;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.io.IOException;

public abstract class ActivationState{

	protected MATLABInstallerContextImpl context;
	protected AppLogger logger;
	
	protected ActivationState(MATLABInstallerContextImpl context){
		this.context = context;
		// Runs in the constructor, after context is assigned, so the logger is ready before a
		// subclass fetch hands it to its callable.
		setAppLogger();
	}
	
	/**
	 * Returns the MarkerUtility used by this licensing flow.
	 */
	abstract MarkerUtility getMarkerUtility(InstallerEntitlement installerEntitlement, String installRoot, String userName, String hostName);
	
	/**
	 * Returns the LicenseUtility that installs the license for this licensing flow.
	 */
	abstract LicenseUtility getLicenseUtility(InstallerEntitlement installerEntitlement, LicenseFileWriter writer, String licenseFileText, Account selectedAccount);
	/**
	 * Returns the license text, or null after reporting an error through the handler, which stops
	 * installation.
	 */
	abstract String fetchLicenseFile(ActivationServiceProxy activationProxy, ExceptionHandler handler, String token, Account selectedAccount, InstallerEntitlement selectedEntitlement, Machine machine, String mlRelease, String osVersion, Platform platform, String locale, String installerToken) throws IOException;
	/**
	 * Returns the text to install, possibly unchanged, or null to stop installation; it may also
	 * change the account passed in.
	 */
	abstract String validateLicenseString(String licenseFileText, Account selectedAccount);
	
	public void setAppLogger(){
		this.logger = (AppLogger)context.getInstanceFor(AppLogger.class);
	}
	
	public void installLicenseFile() throws IOException{
		String token = context.getLoginInfo().getToken();
		InstallerEntitlement selectedEntitlement = (InstallerEntitlement)context.getSelectedEntitlement();
		Machine machine = (Machine) context.getInstanceFor(Machine.class);

		Injector injector = context.getInjector();
		ActivationServiceProxy activationProxy = injector.getInstance(ActivationServiceProxy.class);
		ExceptionHandler handler = (ExceptionHandler) context.getInstanceFor(ExceptionHandler.class);

		Platform platform = (Platform) context.getInstanceFor(Platform.class);
		// The named injector bindings "clientString" and "locale" supply the installer token and
		// locale passed to the hooks.
		String installerToken = injector.getInstance(Key.get(String.class, Names.named("clientString")));
		String locale = injector.getInstance(Key.get(String.class, Names.named("locale")));

		String mlRelease = InstutilResourceKeys.RELEASE.getString();
		String osVersion = InstallerUtilities.getOsVersionString();

		Account selectedAccount = context.getActivatingAccount();
		// Every argument is gathered before this call whether or not the subclass uses it; the
		// license-file flow ignores all but the handler.
		String licenseFileText = fetchLicenseFile(activationProxy, handler, token, selectedAccount, selectedEntitlement, machine, mlRelease, osVersion, platform, locale, installerToken);
		
		if(licenseFileText != null){
			licenseFileText = validateLicenseString(licenseFileText, selectedAccount);

			if(licenseFileText != null){

				String destinationFolder = context.getDestinationFolder();
				FilePermissions filePerm = (FilePermissions)context.getInstanceFor(FilePermissions.class);
				IO io = (IO)context.getInstanceFor(IO.class);
				LicenseLocationFactory licFactory = (LicenseLocationFactory)context.getInstanceFor(LicenseLocationFactory.class);
				LicenseFileParser parser = injector.getInstance(LicenseFileParser.class);

				ActivationLicenseFileWriterImpl writer = new ActivationLicenseFileWriterImpl(context, handler, filePerm, io, machine, licFactory, parser);
				// The user name is read after validation, so a change validation made to the
				// account reaches the marker.
				MarkerUtility markUtil = getMarkerUtility(selectedEntitlement, destinationFolder, selectedAccount.getUserName(), machine.getHostName());
				LicenseUtility licUtil = getLicenseUtility(selectedEntitlement, writer, licenseFileText, selectedAccount);
				try {

					// The license goes first; if it throws, the marker step is skipped.
					licUtil.installLicense(parser);
					// write the marker file
					markUtil.installMarkerFile();

				}
				catch(Exception e){
					// Errors are reported with a generic title and an empty message and are not
					// rethrown, so the caller returns normally.
					handler.handleException(e, InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(), "");
				}
			}
		}
	}
}
