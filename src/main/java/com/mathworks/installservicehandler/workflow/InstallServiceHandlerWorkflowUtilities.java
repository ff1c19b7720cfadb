package com.mathworks.installservicehandler.workflow;

import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;

/**
 * Reads workflow data from service results.
 */
public final class InstallServiceHandlerWorkflowUtilities {

	private InstallServiceHandlerWorkflowUtilities() {
	}

	/**
	 * @return the state in member "nextstate", or null if there is none
	 */
	public static State extractStateFromJson(String json) {
		return InstallServiceHandlerUtilities.extractMemberFromJson(json, "nextstate", State.class);
	}
}
