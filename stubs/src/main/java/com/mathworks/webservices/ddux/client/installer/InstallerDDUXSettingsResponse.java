// Stand-in for the vendor's DDUX settings response: how the usage data opt-in is offered.
package com.mathworks.webservices.ddux.client.installer;

public class InstallerDDUXSettingsResponse {

	private final boolean shown;
	private final boolean checked;
	private final boolean selectable;

	public InstallerDDUXSettingsResponse(boolean shown, boolean checked, boolean selectable) {
		this.shown = shown;
		this.checked = checked;
		this.selectable = selectable;
	}

	public boolean isShown() {
		return shown;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isSelectable() {
		return selectable;
	}
}
