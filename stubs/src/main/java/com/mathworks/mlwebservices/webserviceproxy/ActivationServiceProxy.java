// Stand-in for the vendor's activation / entitlement web service client, which cannot be had here.
// It is a licence server that refuses: every activation and entitlement request throws a
// MathWorksServiceException saying so. Its ping is a connectivity check only: the stand-in answers.
package com.mathworks.mlwebservices.webserviceproxy;

import com.mathworks.internal.activationws.client.MWAGetDefaultProductListResponse;
import com.mathworks.mlwebservices.Account;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.webservices.client.core.MathWorksServiceException;

public class ActivationServiceProxy {

	public static final String REFUSED = "Activation refused: this activation service grants no activations or entitlements.";

	/** Returns when the service answers. */
	public void ping(String clientString) {
	}

	public InstallerEntitlement[] getEntitlements(String token, String release, String locale, String clientString) {
		throw refused();
	}

	public InstallerEntitlement getEntitlementByActivationKey(String token, String activationKey, String release, String locale, String clientString) {
		throw refused();
	}

	public InstallerEntitlement getEntitlementById(String entitlementId, String token, String clientString, String release, String locale) {
		throw refused();
	}

	public InstallerEntitlement generateEntitlement(String[] basecodes, String entitlementId, String token, String clientString, String release, String locale) {
		throw refused();
	}

	public boolean canActivate(String token, String activationKey, String release, String locale, String clientString) {
		throw refused();
	}

	public String createProfileForOther(String token, String email, String firstName, String lastName, String activationKey, String locale, String clientString) {
		throw refused();
	}

	/** @return the licence file text */
	public String activate(String token, String profileId, String userName, String activationKey, String lockingType, String machineAttributes,
			String release, String osVersion, String arch, String locale, String clientString) {
		throw refused();
	}

	public Account[] getPeople(String email, String token, String entitlementId, String locale, String clientString) {
		throw refused();
	}

	public MWAGetDefaultProductListResponse getDefaultProductList(String entitlementId, String token, String clientString, String arch) {
		throw refused();
	}

	private static MathWorksServiceException refused() {
		return new MathWorksServiceException(REFUSED);
	}
}
