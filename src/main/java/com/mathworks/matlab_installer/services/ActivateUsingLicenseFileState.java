/*
 * Installs a license from a file the user supplies instead of fetching one from a server. The path
 * comes from the context and the whole file is read as text. A folder or an empty file is reported
 * through the exception handler and yields null. validateLicenseString parses the text: it rejects
 * node-locked entries not locked to this machine, and counted files that have no server line. The
 * overriding installLicenseFile reads the file with fetchLicenseFileString, uses a blank account
 * and the three-argument license utility, then installs the license and a file-based marker.
 */
package com.mathworks.matlab_installer.services;

import com.google.inject.Injector;
import com.mathworks.install_core_common.ActivationLicenseFileWriterImpl;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installjscommon.resources.InstallJsCommonResourceKeys;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseFileWriter;
import com.mathworks.instutil.licensefiles.LicenseInfo;
import com.mathworks.instutil.licensefiles.LicenseLocationFactory;
import com.mathworks.instutil.licensefiles.LicenseUtility;
import com.mathworks.instutil.licensefiles.LicenseUtilityFactory;
import com.mathworks.instutil.licensefiles.MarkerUtility;
import com.mathworks.instutil.licensefiles.MarkerUtilityFactory;
import com.mathworks.matlab_installer.context.MATLABInstallerContextImpl;
import com.mathworks.matlab_installer.resources.ActivationResourceKeys;
import com.mathworks.mlwebservices.Account;
import com.mathworks.mlwebservices.AccountFactoryImpl;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.io.FileUtils;

public class ActivateUsingLicenseFileState extends ActivationState {
	/**
	 * Holds the same object as the inherited context field; both are set from the constructor
	 * argument.
	 */
	private final MATLABInstallerContextImpl context;

	public ActivateUsingLicenseFileState(MATLABInstallerContextImpl context) {
		super(context);
		this.context = context;
	}


	@Override
	public MarkerUtility getMarkerUtility(InstallerEntitlement installerEntitlement, String installRoot, String userName, String hostName){
		return MarkerUtilityFactory.createFileBasedMarkerUtility(userName, installRoot, hostName, System.getProperties());
	}

	/**
	 * Not an override; installLicenseFile below calls it. Like the four-argument form, it passes
	 * the fixed ID "0" instead of reading an ID from the entitlement.
	 */
	public LicenseUtility getLicenseUtility(InstallerEntitlement installerEntitlement, LicenseFileWriter writer, String licenseFileText) {
		//No account is available here, so the default license utility is used.
		return LicenseUtilityFactory.createDefaultLicenseUtility(writer, licenseFileText, "0");
	}

	@Override
	public LicenseUtility getLicenseUtility(InstallerEntitlement installerEntitlement, LicenseFileWriter writer, String licenseFileText, Account selectedAccount) {
		// Used by the base flow's four-argument call; it ignores the entitlement and uses ID "0".
		return LicenseUtilityFactory.createLicenseUtilityForOther(writer, licenseFileText, "0", selectedAccount);
	}

	@Override
	public String fetchLicenseFile(ActivationServiceProxy activationProxy,
			ExceptionHandler handler, String token,
			Account selectedAccount, InstallerEntitlement selectedEntitlement,
			Machine machine, String mlRelease, String osVersion,
			Platform platform, String locale, String installerToken) throws IOException {
		
		// Only the license path from the context is used; every web-service argument is ignored.
		String fileName = context.getLicensePath();
		File licenseFile = new File(fileName);
		// A folder cannot be read as license text, so it is reported with its path, and null ends
		// the base flow.
		if (licenseFile.isDirectory()) {
			String errorMessage = InstutilResourceKeys.ERROR_LICENSEFILE_FOLDER.getString(new Object[]{fileName});
			handler.handleException(null, InstutilResourceKeys.ERROR_LICENSEFILE_TITLE.getString(), errorMessage);
			return null;
		}
		
		// Reads with the platform default charset; a missing or unreadable file throws IOException
		// to the caller.
		String licenseFileText = FileUtils.readFileToString(licenseFile);

		// Only a completely empty file counts as an error; text made only of whitespace passes
		// through.
		if (!"".equals(licenseFileText)) {
			return licenseFileText;
		} else {
			handler.handleException(null, ActivationResourceKeys.LICENSE_ERROR_TITLE.getString(), ActivationResourceKeys.LICENSE_ERROR_MESSAGE.getString());
			return null;
		}

	}

	public String fetchLicenseFileString(ExceptionHandler handler) throws IOException {

		String fileName = context.getLicensePath();
		// A null or blank path returns null without showing an error, so installLicenseFile then
		// does nothing.
		if (fileName != null && fileName.trim().length() > 0) {
			File licenseFile = new File(fileName);
			if (licenseFile.isDirectory()) {
				String errorMessage = InstutilResourceKeys.ERROR_LICENSEFILE_FOLDER.getString(new Object[]{fileName});
				handler.handleException(null, InstutilResourceKeys.ERROR_LICENSEFILE_TITLE.getString(), errorMessage);
				return null;
			}
			
			String licenseFileText = FileUtils.readFileToString(licenseFile);
			if (!"".equals(licenseFileText)) {
				return licenseFileText;
			} else {
				handler.handleException(null, ActivationResourceKeys.LICENSE_ERROR_TITLE.getString(), ActivationResourceKeys.LICENSE_ERROR_MESSAGE.getString());
				return null;
			}
		}
		else{
			//No license path given
			return null;
		}
	}
	
	@Override
	public String validateLicenseString(String licenseFileText, Account selectedAccount) {
		// Collaborators come from the context, and the parser from the injector, at each call.
		Injector injector = context.getInjector();
		ExceptionHandler handler = (ExceptionHandler)context.getInstanceFor(ExceptionHandler.class);
		Machine machine = (Machine)context.getInstanceFor(Machine.class);
		LicenseFileParser parser = injector.getInstance(LicenseFileParser.class);


		// Goes on when the text names a license server or has no counted INCREMENT line; a counted
		// file with no server line is rejected as an unprocessed network file.
		if (parser.containsServerLine(licenseFileText) || !parser.hasCountedIncrementLine(licenseFileText)) {

			for (LicenseInfo info : parser.parseLicenseFile(new StringReader(licenseFileText))) {
				// One non-network entry that carries locking strings but is not locked to this
				// machine fails the whole file; entries with no locking strings pass this check.
				if (!info.isNetworkLicense() && !info.getLockingStrings().isEmpty()
						&& !info.isLockedToMachine(machine)) {
					handler.handleException(null, ActivationResourceKeys.LICENSE_ERROR_TITLE.getString(), ActivationResourceKeys.LICENSE_INVALID_MESSAGE.getString());
					return null;
				}
				
				// For an isSNULicense entry locked to a different login name, the account's user
				// name is replaced in place with a fixed placeholder; the base flow reads the name
				// after validation, so the marker gets the placeholder.
				if (info.isSNULicense() && !info.isLockedToUserLoginName(machine.getUName())) {
					selectedAccount.setUserName("ThisIsABogusUserNameUnknownUser");
				}
			}
		} else {
			handler.handleException(null, ActivationResourceKeys.NETWORK_UNPROCESSED_FILE_TITLE.getString(), ActivationResourceKeys.NETWORK_UNPROCESSED_FILE_MSG.getString());
			return null;
		}
		return licenseFileText;
	}

	@Override
	public void installLicenseFile() throws IOException {
		InstallerEntitlement selectedEntitlement = (InstallerEntitlement)context.getSelectedEntitlement();
		Machine machine = (Machine) context.getInstanceFor(Machine.class);

		Injector injector = context.getInjector();
		ActivationServiceProxy activationProxy = injector.getInstance(ActivationServiceProxy.class);
		ExceptionHandler handler = (ExceptionHandler) context.getInstanceFor(ExceptionHandler.class);

		//There is no account here to get a user name from
		Account account = new AccountFactoryImpl().createAccount();
		// This blank name is what the marker utility receives below.
		account.setUserName("");

		// On this path validateLicenseString is not called; the text read from the file goes
		// straight to installation.
		String licenseFileText = fetchLicenseFileString(handler);

		if(licenseFileText != null){

			if(licenseFileText != null){

				String destinationFolder = context.getDestinationFolder();
				FilePermissions filePerm = (FilePermissions)context.getInstanceFor(FilePermissions.class);
				IO io = (IO)context.getInstanceFor(IO.class);
				LicenseLocationFactory licFactory = (LicenseLocationFactory)context.getInstanceFor(LicenseLocationFactory.class);
				LicenseFileParser parser = injector.getInstance(LicenseFileParser.class);

				ActivationLicenseFileWriterImpl writer = new ActivationLicenseFileWriterImpl(context, handler, filePerm, io, machine, licFactory, parser);
				MarkerUtility markUtil = getMarkerUtility(selectedEntitlement, destinationFolder, account.getUserName(), machine.getHostName());
				// The three-argument overload is chosen because the account here is blank.
				LicenseUtility licUtil = getLicenseUtility(selectedEntitlement, writer, licenseFileText);
				try {

					licUtil.installLicense(parser);
					// write the marker file
					markUtil.installMarkerFile();

				}
				catch(Exception e){
					// A failure while installing the license or the marker is reported with a
					// generic title and an empty message and is not rethrown; if the license step
					// throws, no marker is written.
					handler.handleException(e, InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(), "");
				}
			}
		}
	}
}
