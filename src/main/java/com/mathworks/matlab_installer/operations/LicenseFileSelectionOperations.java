/*
 * Validates a license file chosen during installation and reports problems as thrown validation
 * exceptions with localized title, message and detail text. getLicenseString reads the file, and
 * isValidLicenseFileContent checks that it parses and is well formed. validateHostID puts host-ID
 * warning entries into a caller's map for files without a SERVER line.
 * installNonNetworkLicenseFile installs the file through the activation state and passes failures
 * to the exception handler.
 */
package com.mathworks.matlab_installer.operations;

import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_core_common.util.VerifyNetworkLicenseFileUtility;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installjscommon.resources.InstallJsCommonResourceKeys;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.resources.ActivationResourceKeys;
import com.mathworks.matlab_installer.resources.DDUXResources;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

public class LicenseFileSelectionOperations {

    /**
     * These are the markers getHostidFromComment returns when the file's comment has no host ID or
     * lists several. validateHostID compares them case-insensitively.
     */
    private static final String NO_HOSTID = "YOUR_HOSTID";
    private static final String MULTIPLE_HOSTIDS = "MULTIPLE_HOSTIDS";

    /**
     * A directory path is rejected before any read is tried. Both failure paths end in
     * showInlineException, which always throws. Callers therefore get the file content or a
     * validation exception, and the early return is never reached.
     */
    public String getLicenseString(String licensePath, AppLogger appLogger) {
        String licenseFileContent = null;
        if (VerifyNetworkLicenseFileUtility.isDirectory(licensePath)) {
            appLogger.safeLogMsg(licensePath + " is not a license file");
            String licensePath_error = DDUXResources.LICENSE_FILE_HEADER.getString()
                    + DDUXResources.LICENSE_FILE_FOLDER_ERROR.getString();
            showInlineException(InstallCoreCommonResourceKeys.ERROR_LICENSEFILE_TITLE.getString(), InstallCoreCommonResourceKeys.ERROR_LICENSEFILE_FOLDER.getString(), licensePath_error);
            return licenseFileContent;
        }
        try {
            licenseFileContent = VerifyNetworkLicenseFileUtility.getLicenseFileContent(licensePath);
        } catch (IOException e) {
            appLogger.safeLogMsg("Unable to read license file " + licensePath);
            String licensePath_error = DDUXResources.LICENSE_FILE_HEADER.getString()
                    + DDUXResources.LICENSE_FILE_EXCEPTION.getString();
            // The IOException message is formatted into the shown message so the user sees the
            // underlying cause.
            showInlineException(InstallCoreCommonResourceKeys.ERROR_LICENSEFILE_TITLE.getString(), InstallCoreCommonResourceKeys.ERROR_LICENSEFILE_EXCEPTION.getString(e.getMessage()),
                    licensePath_error);
        }
        return licenseFileContent;
    }

    /**
     * Order matters: a file with neither a counted INCREMENT line nor a SERVER line is parsed
     * first and rejected if it yields no entries, before the format check runs. Both checks throw
     * on failure. The method therefore returns true or throws, and the false value never reaches a
     * caller.
     */
    public boolean isValidLicenseFileContent(String licenseFileContent, Machine machine, AppLogger appLogger, ExceptionHandler exceptionHandler,
            LicenseFileParser fileParser) {
        boolean isValid = true;
        // checks for invalid file
        if(!isNetworkBased(licenseFileContent, fileParser)) {
            checkInvalidLicense(fileParser, licenseFileContent);
        }
        if (!VerifyNetworkLicenseFileUtility.checkLicenseFileformat(licenseFileContent, appLogger, exceptionHandler)) {
            appLogger.safeLogMsg("Problem with license file format");
            isValid = false;
            String licensePath_error = DDUXResources.LICENSE_FILE_HEADER.getString()
                    + DDUXResources.LICENSE_FILE_FORMAT.getString();
            showInlineException(InstallCoreCommonResourceKeys.ERROR_TITLE_LICENSEFILE_FORMAT.getString(),
                    InstallCoreCommonResourceKeys.ERROR_LICENSEFILE_FORMAT.getString(), licensePath_error);
        }
        return isValid;
    }

    /**
     * Host IDs are checked only for files without a SERVER line. If the no-host-ID marker is
     * found, a warning is added whose detail uses existingHostIds, and the method returns at once.
     * The multiple-host-IDs marker or a matching host ID leaves the map unchanged. A mismatch adds
     * a warning whose detail shows this machine's Ethernet address. The map is changed in place
     * and returned.
     */
    public Map<String, Object> validateHostID(String licenseFileContent, Machine machine, AppLogger appLogger, ExceptionHandler exceptionHandler, 
    		Map<String, Object> dataModels, String existingHostIds) {
        int hostIdIssue = 1;
       
        if (!VerifyNetworkLicenseFileUtility.hasServerLine(licenseFileContent, exceptionHandler)) {
            String hostId = VerifyNetworkLicenseFileUtility.getHostidFromComment(licenseFileContent);
            // equalsIgnoreCase is called on hostId, so getHostidFromComment must not return null
            // here.
            if (hostId.equalsIgnoreCase(NO_HOSTID)) {
                // Show warning, don't throw exception here, finish up installation.
                appLogger.safeLogMsg("Warning: A host ID could not be found in your license file.  "
                        + "After installation, you will have to manually edit the SERVER line in your license file.");
                hostIdIssue = 0;
                String msg = DDUXResources.LICENSE_FILE_HEADER.getString() + DDUXResources.HOSTID_MISSING.getString();
                dataModels.put("errorType", "warning");
                dataModels.put("title", InstallCoreCommonResourceKeys.WARNING_HOSTID_MISSING_TITLE.getString());
                dataModels.put("detailMessage", InstallCoreCommonResourceKeys.WARNING_HOSTID_MISSING.getString(existingHostIds));

                return dataModels;
            } else if (hostId.equalsIgnoreCase(MULTIPLE_HOSTIDS)) {
                // multiple host IDs: no warning is added
                hostIdIssue = 1;
            } else if (!VerifyNetworkLicenseFileUtility.isHostIDMatch(hostId, machine)) {
                // warn that the license file has no hostid matching this machine
            	appLogger.safeLogMsg("Host id mismatch");
                hostIdIssue = 0;
                String msg = DDUXResources.LICENSE_FILE_HEADER.getString() + DDUXResources.HOSTID_MISMATCH.getString();
                dataModels.put("errorType", "warning");
                dataModels.put("title", InstallCoreCommonResourceKeys.WARNING_HOSTID_MISMATCH_TITLE.getString());
                dataModels.put("detailMessage", InstallCoreCommonResourceKeys.WARNING_HOSTID_MISMATCH.getString(machine.getEthernetAddress()));
            } else {
                // hostid exists in license file, continue with install
            }
        }
        return dataModels;
    }

    /**
     * Never returns normally: it always throws the validation exception, which ends the calling
     * method.
     */
    private void showInlineException(String title, String message, String details) {
        throw MATLABInstallerExceptionUtil.getValidationException(title, message, details);
    }

    @SuppressWarnings("unused")
    private void showWarning(String title, String message, String details) {
        throw MATLABInstallerExceptionUtil.getWarningException(title, message, details);
    }

    /**
     * Installs only when a non-empty license path is set. Any exception, including a runtime one
     * from the activation state, goes to the handler with a generic title and empty details
     * instead of propagating from here.
     */
    public void installNonNetworkLicenseFile(MATLABInstallerContext dm, ExceptionHandler exceptionHandler) {
        try {
            String licensePath = dm.getLicensePath();
            if ((licensePath != null) && (licensePath.length() > 0)) {
                dm.getActivationState().installLicenseFile();
            }
        } catch (Exception e) {
            exceptionHandler.handleException(e, InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(), "");
        }
    }
    
    /**
     * Either a counted INCREMENT line or a SERVER line alone is enough to treat the content as
     * network-based.
     */
    public boolean isNetworkBased(String licenseFileContents, LicenseFileParser fileParser) {
        return fileParser.hasCountedIncrementLine(licenseFileContents) || fileParser.containsServerLine(licenseFileContents);
    }
    
    public void checkInvalidLicense(LicenseFileParser fileParser, String fileContent) {
        // Content that parses to no license entries is rejected with the activation error strings,
        // through a throwing showInlineException.
        if(fileParser.parseLicenseFile(new StringReader(fileContent)).isEmpty()) {
            String licensePath_error = DDUXResources.LICENSE_FILE_HEADER.getString() + DDUXResources.LICENSE_FILE_INVALID.getString();
            showInlineException(ActivationResourceKeys.LICENSE_ERROR_TITLE.getString(),
                    ActivationResourceKeys.LICENSE_ERROR_MESSAGE.getString(), licensePath_error);
        }
    }

}
