/*
 * Names each remote service the installer calls, as a "Group.method" string passed to the service
 * handler's executeService. Each constant stores its string, and both get and toString return it.
 */
package com.mathworks.matlab_installer;

public enum ServiceIdentifiers {

	/**
	 * Session lifecycle: the client opens a session with initializeSession, and its Final state
	 * closes it with finalizeSession.
	 */
	initializeSessionId("MATLABInstallerInitServices.initializeSession"),
	finalizeSessionId("MATLABInstallerInitServices.finalizeSession"),

	/**
	 * processArguments is called through a separate utility that also gets the session id and the
	 * raw argument map.
	 */
	processArgumentsId("MATLABInstallerInitServices.processArguments"),
	setWorkflowId("MATLABInstallerInitServices.setWorkflow"), 
    
    /**
     * Services behind the Installation, Folder and Products states. The Folder state calls four of
     * the FolderSelectionServices entries in a fixed order.
     */
    installByFikId("FikInstallServices.installByFik"), 
    getContextDataForFikId("FikInstallServices.getContextDataForFik"),
    resetContextDataForFikId("FikInstallServices.resetContextDataForFik"),
    validatedFolderId("FolderSelectionServices.validatedFolder"),
    checkIfIncompatibleUpdateSourceId("FolderSelectionServices.checkIfIncompatibleUpdateSource"),
    getFolderSelectionStateDataId("FolderSelectionServices.getFolderSelectionStateData"),
	validateFolderAfterId("FolderSelectionServices.validateFolderAfter"),
	updateSelectedFolderId("FolderSelectionServices.updateSelectedFolder"), 
	getProductsId("ProductSelectionServices.getProducts"), 
	filterProductsId("ProductSelectionServices.filterProducts"), 
	getDefaultProductsId("ProductSelectionServices.getDefaultProducts"),
	validateProductDependenciesId("ProductSelectionServices.validateProductDependencies"),
	checkIncompatibleProductsId("ProductSelectionServices.checkIncompatibleProducts"),
	calculateSizeId("ProductSelectionServices.calculateSize"), 

	/**
	 * Activation group. createMarkerFile backs the CreateMarkerFile state.
	 */
	loginServiceId("ActivationServices.checkIfAlreadyLoggedInService"),
	getEntitlementServiceId("ActivationServices.getEntitlementService"),
	activationKeyServiceId("ActivationServices.activationKeyService"),
	selectEntitlementServiceId("ActivationServices.selectEntitlementService"),
	canActivateServiceId("ActivationServices.canActivateService"),
	getEntitlementByAKServiceId("ActivationServices.getEntitlementByAKService"),
	accessToActivationKeyServiceId("ActivationServices.accessToActivationKeyService"),
	onlineLicensingServiceId("ActivationServices.onlineLicensingService"),
	checkIfUserNameRequiredServiceId("ActivationServices.checkIfUserNameRequiredService"),
	setActivatingAccountServiceId("ActivationServices.setActivatingAccountService"),
	setActivatingAccountForOthersServiceId("ActivationServices.setActivatingAccountForOthersService"),
	activateOnlineServiceId("ActivationServices.activateOnlineService"),
	setActivationKeyInEntitlementId("ActivationServices.setActivationKeyInEntitlement"), 
	checkIfStudentServiceId("ActivationServices.checkIfStudentService"),	
	createMarkerFileId("ActivationServices.createMarkerFile"),

	chainActivationClientId("ActivationServices.chainActivationClient"),
	setOnlineLicensingId("LNUServices.setOnlineLicensing"),
	setGuiltScreenAcceptedOptionId("ActivationStudentServices.setGuiltScreenAcceptedOption"), 
        
    /**
     * Install options: the Options state reads with getInstallOptions and writes changes back with
     * updateInstallOptions.
     */
    getInstallOptionsId("InstallOptionsServices.getInstallOptions"), 
    updateInstallOptionsId("InstallOptionsServices.updateInstallOptions"),
    symbolicLinkValidationId("InstallOptionsServices.validateSymlinks"), 
	/**
	 * The License_File state reads its state data first and calls validatedLicenseFile only when
	 * that data reports SUCCESS "true".
	 */
	validatedLicenseFileId("LicenseFileSelectionServices.validatedLicenseFile"), 
	getLicenseFileSelectionStateDataId("LicenseFileSelectionServices.getLicenseFileSelectionStateData"),

	/**
	 * checkArchives backs the Check_Archives state, whose failure replies are made to carry a
	 * SUCCESS member.
	 */
	buildInstallerId("MatlabInstallerServices.buildInstaller"), 
	checkArchivesId("MatlabInstallerServices.checkArchives"), 
	getNavDataId("NavigationServices.getNavData"), 
	validateEntitlementId("OnlineInstallServices.validateEntitlement"), 
	setSelectedEntitlementDataId("OnlineInstallServices.setSelectedEntitlementData"),
		
	/**
	 * checkAgreeToLicense is wrapped in the factory's default executor for the SLA state.
	 */
	checkAgreeToLicenseId("CheckAgreeToLicenseService.checkAgreeToLicense"), 
	setAgreeToLicenseId("CheckAgreeToLicenseService.setAgreeToLicense"),
        
        performPostInstallActionsId("PostInstallActionServices.performPostInstallActions"),

	//--------------------SERVICES FOR DOWNLOAD MODE--------------------------------
	validatedDownloadFolderId("FolderSelectionDownloadOnlyServices.validatedDownloadFolder"),
	getDownloadFolderSelectionStateDataId("FolderSelectionDownloadOnlyServices.getDownloadFolderSelectionStateData"),
	readArchivesForDownloadOnlyId("DownloadOnlyServices.readArchivesForDownloadOnly"),
	getDWSUpdatesForDownloadOnlyId("DownloadOnlyServices.getDWSUpdatesForDownloadOnly"),
	downloadOnlyId("DownloadOnlyServices.downloadOnly"),
	openDownloadFolderId("DownloadOnlyServices.openDownloadFolder"),
	validateDownloadOnlyDWSId("DownloadOnlyServices.validateDownloadOnlyDWS"),
	getCurrentWorkflowId("WorkflowServices.getCurrentWorkflow"),
	prepareForWorkflowSwitchId("WorkflowServices.prepareForWorkflowSwitch"),
	getDownloadProductsId("DownloadOnlyProductSelectionServices.getDownloadProducts"),
	filterDownloadProductsId("DownloadOnlyProductSelectionServices.filterDownloadProducts"),
	getAdvancedOptionMenuId("AdvancedOptionServices.getAdvancedOptionMenu"),
	getDownloadPlatformDataId("DownloadPlatformsServices.getDownloadPlatformData"),
	validateDownloadPlatformId("DownloadPlatformsServices.validateDownloadPlatform"),

	/**
	 * installConfirmationService backs the Confirmation state.
	 */
	installConfirmationServiceId("ConfirmationServices.installConfirmationService"),
	downloadConfirmationServiceId("ConfirmationServices.downloadConfirmationService")


	;
	
	/**
	 * Service name set only by the constructor.
	 */
	private String value;

	private ServiceIdentifiers(String value) {
		this.value = value;
	}

	/**
	 * Returns the "Group.method" string that is passed to executeService.
	 */
	public String get() {
		return value;
	}

	/**
	 * Delegates to get, so string concatenation gives the service name rather than the constant's
	 * name.
	 */
	public String toString() {
		return this.get();
	}
}
