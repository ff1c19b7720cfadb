/*
 * Names each published service by a dotted identifier made of service group and operation. Both
 * get and toString return that identifier, so a constant used in string concatenation or logging
 * yields the identifier rather than the constant's name.
 */
package com.mathworks.install.core_services;

/**
 * An enumerated type for identifiers of published services.
 */
public enum ServiceIdentifiers {
    getDWSUpdatesId("DWSServices.getDWSUpdates"),
    getEntitlementByIdServiceId("EntitlementServices.getEntitlementByIdService"),
    generateEntitlementId("EntitlementServices.generateEntitlement"),
    validateFikId("EntitlementServices.validateFik"),
    buildInstallerId("InstallerServices.buildInstaller"),
    loadLibrariesId("LoadLibrariesServices.loadLibraries"),
    loadFileListDataId("LoadFileListDataServices.loadFileListData"),
    getSetupNotesId("SetupNotesServices.getSetupNotes"),
    activationServiceReachableId ("ConnectivityServices.checkIfActivationServiceReachable"),
    checkProxyId("ConnectivityServices.checkProxy"),
    validateProxyId("ConnectivityServices.validateProxy");
    
    /**
     * Set once by the constructor and never reassigned, so each constant's identifier stays fixed.
     */
    private String value;

    ServiceIdentifiers(String value){
        this.value = value;
    }

    public String get() {
        return this.value;
    }

    @Override
    public String toString() {
        return get();
    }
}
