/*
 * Activation flow that gets no license from a server and writes no license file; it only installs
 * a marker. The base installLicenseFile calls fetchLicenseFile, then validateLicenseString, then
 * asks for the two utilities. Here the fetch returns an empty string, which is not null, so
 * validation passes it on unchanged. The no-op license utility then runs before the marker file is
 * written.
 */
package com.mathworks.matlab_installer.services;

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

public class ActivateLNUState extends ActivationState{

	
	public ActivateLNUState(MATLABInstallerContextImpl context) {
		super(context);
	}
	
	@Override
	public MarkerUtility getMarkerUtility(InstallerEntitlement installerEntitlement,
			String installRoot, String userName, String hostName) {
		// Computer-based entitlements get a marker built from the install root alone; every other
		// entitlement gets an online marker that also carries the user and host name.
		if(installerEntitlement.isComputerBasedLicense()){
			return MarkerUtilityFactory.createMarkerUtilityForComputerBasedLicense(installRoot, System.getProperties());
		}else{
			return MarkerUtilityFactory.createOnlineMarkerUtility(userName, installRoot, hostName, System.getProperties());
		}
	}

	@Override
	public LicenseUtility getLicenseUtility(InstallerEntitlement installerEntitlement,
			LicenseFileWriter writer, String licenseFileText, Account selectedAccount) {
		// The license utility does nothing, so the base flow's installLicense step writes no file
		// and goes on to the marker.
		return LicenseUtilityFactory.createNoOpLicenseUtility();
	}

	@Override
	public String fetchLicenseFile(ActivationServiceProxy activationProxy,
			ExceptionHandler handler, String token,
			Account selectedAccount, InstallerEntitlement selectedEntitlement,
			Machine machine, String mlRelease, String osVersion,
			Platform platform, String locale, String installerToken) {
		// An empty string rather than null keeps the base flow going, because it stops only on
		// null.
		return "";
	}

	@Override
	public String validateLicenseString(String licenseFileText, Account selectedAccount) {
		return licenseFileText;
	}
	
}
