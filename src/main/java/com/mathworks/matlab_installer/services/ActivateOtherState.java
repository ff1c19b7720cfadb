/*
 * Activates on behalf of another person through two web-service calls. The first creates a profile
 * from the selected account's email and names and the entitlement's activation key. The second
 * activates that profile ID with the machine attributes, the chosen locking type, the release, the
 * OS and the architecture, and returns the license text from the server. Any retries the
 * activation call used are reported to the usage data collector. The base installLicenseFile sets
 * the order: fetch, pass-through validation, then a file-based marker and a license utility keyed
 * by the entitlement ID and account.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_core_common.webservices.ActivateOtherCallable;
import com.mathworks.install_core_common.webservices.CreateProfileForOtherCallable;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.licensefiles.LicenseFileWriter;
import com.mathworks.instutil.licensefiles.LicenseUtility;
import com.mathworks.instutil.licensefiles.LicenseUtilityFactory;
import com.mathworks.instutil.licensefiles.MarkerUtility;
import com.mathworks.instutil.licensefiles.MarkerUtilityFactory;
import com.mathworks.matlab_installer.context.MATLABInstallerContextImpl;
import com.mathworks.mlwebservices.Account;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

public class ActivateOtherState extends ActivationState{

	public ActivateOtherState(MATLABInstallerContextImpl context) {
		super(context);
	}

	@Override
	public MarkerUtility getMarkerUtility(InstallerEntitlement installerEntitlement,
			String installRoot, String userName, String hostName) {
		return MarkerUtilityFactory.createFileBasedMarkerUtility(userName, installRoot, hostName, System.getProperties());
	}

	@Override
	public LicenseUtility getLicenseUtility(InstallerEntitlement installerEntitlement,
			LicenseFileWriter writer, String licenseFileText, Account selectedAccount) {
		return LicenseUtilityFactory.createLicenseUtilityForOther(writer, licenseFileText, installerEntitlement.getId(), selectedAccount);
	}

	@Override
	public String fetchLicenseFile(ActivationServiceProxy activationProxy,
			ExceptionHandler handler, String token,
			Account selectedAccount, InstallerEntitlement selectedEntitlement,
			Machine machine, String mlRelease, String osVersion,
			Platform platform, String locale, String installerToken) {
		// The profile ID returned here is cast to String and fed into the activation call, so this
		// call has to finish first.
		String profileID = (String) new CreateProfileForOtherCallable(activationProxy,
				handler, token, selectedAccount.getEmailAddress(),
				selectedAccount.getFirstName(), selectedAccount.getLastName(),
				selectedEntitlement.getActivationKey(), locale, installerToken)
		.doCall();

		// The locking type is sent as its string form and the platform as its architecture string.
		ActivateOtherCallable activateOther = new ActivateOtherCallable(activationProxy, handler, token,
				profileID, selectedAccount.getUserName(), selectedEntitlement.getActivationKey(), selectedEntitlement.getSelectedLockingType().getString(), 
				machine.getMachineAttributes(), mlRelease, osVersion, platform.getArchString(), locale, installerToken);

		activateOther.setLogger(logger);
		// The callable may try again up to 5 times; logger is the one the base constructor looked
		// up from the context.
		activateOther.setNoOfRetries(5);

		String fullLicenseFile = (String) activateOther.doCall();

		// Read after doCall, this is the number of retries that call actually used.
		int noOfRetries = activateOther.getRetriedNumber();

		// Data is recorded only when the call was retried: two retries store 2 under the
		// activation-retry key, and a first-try success stores nothing.
		if (noOfRetries > 0) {
			UsageDataCollector udcCollector = (UsageDataCollector) context.getInstanceFor(UsageDataCollector.class);
			udcCollector.addData(UsageDataCollectorKey.USAGE_DATA_ACTIVATION_RETRY, noOfRetries);
		}
		return fullLicenseFile;
	}

	@Override
	String validateLicenseString(String licenseFileText, Account account) {
		//Nothing to validate here
		return licenseFileText;
	}
}
