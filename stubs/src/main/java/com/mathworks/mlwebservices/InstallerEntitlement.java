// Stand-in for the entitlement class of the vendor's activation web service client: a plain POJO
// (also sent to the UI as JSON). The activation stand-in grants none, so none is ever filled in.
package com.mathworks.mlwebservices;

public class InstallerEntitlement {

	private String id;
	private String activationKey;
	private String licenseNumber;
	private String licenseNumberToDisplay;
	private String userDefinedLabel;
	private String displayLabelForEntitlement;
	private String fik;
	private LockingType selectedLockingType;
	private boolean lnuOnly;
	private boolean onlineActivatableLicense;
	private boolean networkPropertyPresent;
	private boolean guiltScreenRequired;
	private boolean computerBasedLicense;
	private boolean admin;
	private boolean usernameRequired;
	private boolean a2ak;
	private boolean tsurEntitlement;

	/** How an activation is locked to the machine or user. */
	public static class LockingType {
		private String value;

		public String getString() {
			return value;
		}
	}

	public String getId() {
		return id;
	}

	public String getActivationKey() {
		return activationKey;
	}

	public void setActivationKey(String activationKey) {
		this.activationKey = activationKey;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public String getLicenseNumberToDisplay() {
		return licenseNumberToDisplay;
	}

	public String getUserDefinedLabel() {
		return userDefinedLabel;
	}

	public String getDisplayLabelForEntitlement() {
		return displayLabelForEntitlement;
	}

	public String getFIK() {
		return fik;
	}

	public LockingType getSelectedLockingType() {
		return selectedLockingType;
	}

	public boolean isLNUOnly() {
		return lnuOnly;
	}

	public boolean isOnlineActivatableLicense() {
		return onlineActivatableLicense;
	}

	public boolean isNetworkPropertyPresent() {
		return networkPropertyPresent;
	}

	public boolean isGuiltScreenRequired() {
		return guiltScreenRequired;
	}

	public boolean isComputerBasedLicense() {
		return computerBasedLicense;
	}

	public boolean isAdmin() {
		return admin;
	}

	public boolean checkIfUsernameRequired() {
		return usernameRequired;
	}

	public boolean isA2AK() {
		return a2ak;
	}

	public boolean isTSUREntitlement() {
		return tsurEntitlement;
	}
}
