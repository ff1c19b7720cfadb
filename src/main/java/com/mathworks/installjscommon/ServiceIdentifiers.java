/*
 * Each constant holds the name of one service, written as a group name, a dot and a method name.
 * Both get and toString return that name, so a constant can stand in directly wherever the service
 * name string is needed.
 */
package com.mathworks.installjscommon;

/**
 * Enum constants for the services
 */
public enum ServiceIdentifiers{
	// OSServices
	openHyperlinkInBrowserId("OperatingSystemServices.openHyperlinkInBrowser"), isDesktopSupportedId("OperatingSystemServices.isDesktopSupported"), // Installer
																																					// services

	getInstalledProductListId("InstallServices.getInstalledProductList"), startMATLABId("InstallServices.startMATLAB"), readArchivesId("InstallServices.readArchives"), isFinishedReadingArchivesId(
			"InstallServices.isFinishedReadingArchives"), startReadingArchivesId("InstallServices.startReadingArchives"), validateFikId("InstallServices.validateFik"), isMatlabRunningId(
			"InstallServices.isMatlabRunning"), loadNativeLibrariesId("InstallServices.loadNativeLibraries"), getSLATextId("InstallServices.getSLAText"), setExitStatusId("InstallServices.setExitStatus"), // Sequencer
																																																				// services

	initWorkflowId("SequencerServices.initWorkflow"), getNextStateId("SequencerServices.getNextState"), goToStateId("SequencerServices.goToState"), getNextStateFromWorkFlowId(
			"InstallerSequencerServices.getNextStateFromWorkFlow"), // Common
																	// login
																	// integration
																	// services

	getStartingPageForLoginId("CommonLoginIntegrationServices.getStartingPageForLogin"), storeLoginInfoId("CommonLoginIntegrationServices.storeLoginInfo");

	/**
	 * The service name given to the constructor; no code shown here assigns it again.
	 */
	private String value;

	private ServiceIdentifiers(final String value) {
		this.value = value;
	}

	/**
	 * Get the value of this enum
	 * 
	 * @return The value
	 */
	public String get() {
		return value;
	}

	/**
	 * Get the value of the enum in string format
	 */
	@Override
	public String toString() {
		// Goes through get so that string concatenation and String.valueOf give the service name,
		// such as "SequencerServices.getNextState", instead of the constant's own name.
		return get();
	}

}
