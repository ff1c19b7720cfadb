/*
 * Fixed English texts for error reporting. One group of constants are headers naming the installer
 * stage where an error arose, and the rest are messages for specific failures, grouped by stage.
 * Unlike the bundle-backed key enums beside it, each constant carries its final text directly, so
 * getString does no lookup and uses no locale or placeholders.
 */
package com.mathworks.matlab_installer.resources;

/**
 * Header and message resources for the DDUX
 */
public enum DDUXResources {

    /**
     * Each header ends in a colon and a space, so a message such as GENERIC_MESSAGE can be
     * appended directly, giving "Generic Error: Something Unexpected Occurred".
     */
    ACTIVATION_HEADER("Activation Error: "),
    DOWNLOAD_ONLY_HEADER("Download Only Error: "),
    FOLDER_SELECTION_HEADER("Folder Selection Error: "),
    GENERIC_HEADER("Generic Error: "),    
    INSTALLER_ERROR("Installer Error: "),
    LICENSE_FILE_HEADER("License File Error: "),
    ONLINE_INSTALL_HEADER("Online Install Error: "),
    PRODUCT_SELECTION_HEADER("Product Selection Error: "),
    WEB_SERVICE_HEADER("Web Service Error: "),

    /**
     * Activation Resources
     */
    AK_NOT_MATCH("Invalid Activation Key for license selected"),
    
    /**
     * Download Only Resources
     */
    ALL_PRODUCTS_DOWNLOADED("All products are already in download folder"),
    DRIVE_SPACE("Might not have enough space in the specified location"),
    DRIVE_SPACE_DOWNLOAD_ONLY("Might not have enough space in the specified download folder"),
    DWS_CONNECTION_ERROR("The application could not connect to MathWorks"),
    DWS_ZIP_ERROR("Error downloading DWS.zip file"),
    /**
     * Both mismatch texts describe a zero available-product count and differ only in the cause
     * they report.
     */
    DWS_PRODUCT_DESCRIPTION_MISMATCH_PRERELEASE("Available product count zero as prerelease Installer was run against GR"),
    DWS_PRODUCT_DESCRIPTION_MISMATCH_GENERIC("Available product count zero due to version mismatch between Installer and DWS.zip"),

    /**
     * Folder Selection Resources
     */
    FOLDER_ABSOLUTE_PATH("The specified folder must be an absolute path"),
    FOLDER_CANNOT_WRITE("Access denied, unable to write to the folder"),
    FOLDER_INVALID_CHARACTERS("Folder name contains invalid characters"),
    FOLDER_NON_ENGLISH("Folder name contains non-English characters"),
    FOLDER_FAILED_CREATE("Failed to create folder"),
    
    /**
     * Generic Resources
     */
    GENERIC_MESSAGE("Something Unexpected Occurred"),

    /**
     * Installer Resources
     */
    INCOMPATIBLE_DOWNLOAD_FOLDER("Incompatible download folder"),
    INCOMPATIBLE_INSTALL_FOLDER("Install folder is at an incompatible update level"),

    /**
     * License File Resources
     */    
    LICENSE_FILE_FOLDER_ERROR("This is not a license file"),
    LICENSE_FILE_EXCEPTION("Unable to read license file"),
    LICENSE_FILE_INVALID("Invalid license file"),
    LICENSE_FILE_FORMAT("INCREMENT lines not formatted correctly"),
    HOSTID_MISSING("A host ID could not be found in your license file"),
    /**
     * The two literals are joined at compile time into one constant, so getString returns the
     * whole sentence.
     */
    HOSTID_MISMATCH("This license file appears to have been generated for a host ID "
        + "that is different from the host ID of this machine"),

    /**
     * Online Install Resources
     */    
    MATHWORKS_CLIENT_ERROR("Mathworks Client error"),
    MARKER_FILE_ERROR("Failed to enable MATLAB for online licensing"),
    MATHWORKS_SERVICE_ERROR("Mathworks Service error"),    
    MATLAB_RUNNING_ERROR("There is a session of MATLAB running"),
    MISSING_ARCHIVES("Unable to locate required installation files"),

    /**
     * Product Selection Resources
     */
    LOGIN_NAME_ERROR("Invalid login name"),
    LICENSE_SERVICE_EXISTS("Service exists in another directory"),
    MISSING_CONTROLLING_PRODUCT("Controlling product missing"),
    MISSING_DEPENDENT_PRODUCT("Dependent product missing"),
    NO_ARCHIVES("No Archives");    
    
    /**
     * Final and set once by the constructor, so a constant's text cannot change at run time.
     */
    private final String resource;
    
    DDUXResources(String resourceValue) {
        this.resource = resourceValue;
    }
           
    /**
     * Returns the stored text unchanged; unlike the resource key enums, it takes no format
     * arguments and cannot fail with a missing-resource error.
     */
    public String getString() {
        return resource;
    }
}
