/*
 * Holds one entitlement's id, license number, label and license options, all fixed at
 * construction, plus a selection flag that is the only mutable field.
 */
package com.mathworks.matlab_installer.model;

public class EntitlementPojo {
	private final String entitlementId;
	private final String licenseNumber;
	private final String entitlementLabel;
	private final String licenseOptions;
	/**
	 * Starts false for every new instance; only setSelected changes it.
	 */
	private boolean isSelected;

	public EntitlementPojo(String entitlementId, String licenseNumber, String entitlementLabel, String licenseOptions) {
		this.entitlementId = entitlementId;
		this.licenseNumber = licenseNumber;
		this.entitlementLabel = entitlementLabel;
		this.licenseOptions = licenseOptions;
	}

	public String getEntitlementId() {
		return entitlementId;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public String getEntitlementLabel() {
		return entitlementLabel;
	}

	public String getLicenseOptions() {
		return licenseOptions;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}
}
