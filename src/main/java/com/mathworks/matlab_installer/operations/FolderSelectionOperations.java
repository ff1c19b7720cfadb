/*
 * Holds the folder-selection operations for installation. They map the folder a user sees to the
 * real install folder, using the MATLAB_<release>.app bundle on Mac, and build placeholder Product
 * objects from a FIK's product numbers. Each folder check leaves the yes/no decision to
 * FolderValidationOperations and only picks the exception to throw. That exception carries a
 * title, a message and a summary string that starts with FOLDER_SELECTION_HEADER. Other methods
 * fill in drive-root warnings, spot an incompatible Linux update level, block on running MATLAB
 * sessions, report why a folder cannot be overwritten, and raise a tailored error when no products
 * are available.
 */
package com.mathworks.matlab_installer.operations;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.InvalidInstallationFolderException;
import com.mathworks.install.Product;
import com.mathworks.install.SoftwareManager;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.core_services.operations.FolderValidationOperations;
import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_impl.ApplicationFolderProvider;
import com.mathworks.installjscommon.operations.CheckMatlabRunningSessionsOperation;
import com.mathworks.installjscommon.resources.InstallJsCommonResourceKeys;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.VersionInfo;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.model.DriveRootValidationPojo;
import com.mathworks.matlab_installer.resources.DDUXResources;
import com.mathworks.matlab_installer.resources.MATLABInstallerResourceKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FolderSelectionOperations {

	/**
	 * This is the inverse of getPlatformSpecificInstallFolder. On Mac, unless the default install
	 * folder model is forced, /Applications/MATLAB_<release>.app is shown as the result of
	 * folderUtils.getParent on it, i.e. /Applications. On other platforms the folder is returned
	 * unchanged.
	 */
	public String getInstallFolderForDisplay(String selectedDestinationFolder, final Platform currentPlatform,
			final FolderUtils folderUtils, final InstallConfiguration installConfig, Product[] allProducts) {
		if (currentPlatform.isMac() && !(installConfig
				.alwaysUseDefaultInstallFolderModel(currentPlatform.getArchString(), allProducts))) {
			selectedDestinationFolder = folderUtils.getParent(new File(selectedDestinationFolder));
		}
		return selectedDestinationFolder;
	}

	public String getPlatformSpecificInstallFolder(String destinationFolder, final Platform currentPlatform,
			final InstallConfiguration installConfig, Product[] allProducts) {
		if (currentPlatform.isMac()) {
			if (!(installConfig
				.alwaysUseDefaultInstallFolderModel(currentPlatform.getArchString(), allProducts))) {
				// The bundle name is MATLAB_ followed by the release string and .app. A relative
				// destination is resolved against the working directory by getAbsolutePath.
				destinationFolder = new File(destinationFolder,
						"MATLAB_" + InstutilResourceKeys.RELEASE.getString() + ".app")
								.getAbsolutePath();
			}
		}
		return destinationFolder;
	}

	/**
	 * Only product numbers are carried over. Every other Product getter returns an empty string
	 * and isControlling returns false, so callers may rely only on getProductNumber.
	 */
	public Product[] getProductListFromFik(ValidatedFik validatedFik) {
			List<Product> products = new ArrayList<>();
			for(Integer productNum: validatedFik.getProducts()) {
				products.add(new Product() {
	                public int getProductNumber() { return productNum; }
	                public String getName() { return ""; }
	                public String getVersion() { return ""; }
	                public String getReleaseDescription() { return ""; }
	                public String getReleaseFamily() { return ""; }
	                public String getNameVersionReleaseAndReleaseDescription() { return ""; }
	                public String getProductBaseCode() { return ""; }
	                public String getArchitecture() { return ""; }
	                public boolean isControlling() { return false; }
				});
			}
			return (products.toArray(new Product[products.size()]));
	}
	
	/**
	 * Five checks run in a fixed order, and the first failure throws, so later checks, including
	 * folder creation, are skipped. Creation comes after the character and absolute-path checks so
	 * that a rejected path is never created, and write permission is tested last, on the folder
	 * that now exists.
	 */
	public void validateFolderInstall(String folderToValidate, final FolderUtils folderUtils, FolderValidationOperations folderValidationOperations, final Platform platform,
			final AppLogger logger) {
		validateFolderPathForNonEnglishCharacters(folderToValidate, folderValidationOperations);
		checkForInvalidCharacters(folderToValidate ,  folderValidationOperations, platform);
		verifyAbsolutePath(folderToValidate , folderUtils ,  folderValidationOperations,  logger);
		createFolderIfItDoesNotAlreadyExist(folderToValidate , folderUtils ,  folderValidationOperations , logger);
		checkWritePermissions(folderToValidate , folderUtils ,  folderValidationOperations ,  logger);
	}

	
	public void validateFolderPathForNonEnglishCharacters(String folderToValidate, FolderValidationOperations folderValidationOperations) {
		

		
		// Only a false result from the delegate throws. The message uses no folder argument.
		if(!folderValidationOperations.validateFolderPathForNonEnglishCharacters(folderToValidate))
			 throw MATLABInstallerExceptionUtil.getValidationException(InstallCoreCommonResourceKeys.FOLDER_ERROR.getString(), 			
					 InstallCoreCommonResourceKeys.FOLDER_NON_ENGLISH.getString()
		 				,		DDUXResources.FOLDER_SELECTION_HEADER.getString() +DDUXResources.FOLDER_NON_ENGLISH.getString() );
	}
	
	public void verifyAbsolutePath(String folderToValidate, final FolderUtils folderUtils, FolderValidationOperations folderValidationOperations,
			final AppLogger logger) {

		// The error text is the invalid-drive message formatted with the rejected folder.
		if (!folderValidationOperations.verifyAbsolutePath(folderToValidate,folderUtils))
			 throw MATLABInstallerExceptionUtil.getValidationException(InstallCoreCommonResourceKeys.FOLDER_ERROR.getString(), 
					 InstallCoreCommonResourceKeys.DIRECTORY_INVALID_DRIVE.getString(folderToValidate)
		 				,DDUXResources.FOLDER_SELECTION_HEADER.getString() +DDUXResources.FOLDER_ABSOLUTE_PATH.getString());

	}
		
	/**
	 * Chooses a per-platform regex and message, then lets the delegate decide. On a platform that
	 * is none of Windows, Linux or Mac, both stay empty and are passed on unchanged.
	 */
	public void checkForInvalidCharacters(String folderToValidate, FolderValidationOperations folderValidationOperations, final Platform platform) {

		String invalidDestinationFolderChars = "";
		String errorWhileCheckingInvalidCharacters = "";


		if (platform.isWindows()) {
			// Matches one or more characters, none of which is +, [, ], @, ', !, *, ?, ;, | , > or
			// <.
			invalidDestinationFolderChars = "([^+\\[\\]@\'!*?;|>\\<])+";
			errorWhileCheckingInvalidCharacters = InstallCoreCommonResourceKeys.FOLDER_INVALID_PATH_CHARS_WINDOWS.getString(
					"\'+\', \'@\', \'\'\', \'!\' \'*\', \'?\', \';\', \'<\', \'>\', \'|\'");

		} else if (platform.isLinux()) {
			// The Linux and Mac patterns are identical: one or more characters from word
			// characters plus -, _, . and /, matching the set named in their messages.
			invalidDestinationFolderChars = "([\\w-_./])+";
			errorWhileCheckingInvalidCharacters = InstallCoreCommonResourceKeys.FOLDER_INVALID_PATH_CHARS_LINUX
					.getString("\'-\', \'_\', \'.\', or \'/\'");

		} else if (platform.isMac()) {
			invalidDestinationFolderChars = "([\\w-_./])+";
			errorWhileCheckingInvalidCharacters = InstallCoreCommonResourceKeys.FOLDER_INVALID_PATH_CHARS_MAC
					.getString("\'-\', \'_\', \'.\', or \'/\'");
		}
		
		if(!folderValidationOperations.checkForInvalidCharacters(folderToValidate,invalidDestinationFolderChars))
			 throw MATLABInstallerExceptionUtil.getValidationException(InstallCoreCommonResourceKeys.FOLDER_ERROR.getString(), 
					 errorWhileCheckingInvalidCharacters
		 				,DDUXResources.FOLDER_SELECTION_HEADER.getString() +DDUXResources.FOLDER_INVALID_CHARACTERS.getString());
	}

	/**
	 * The folder is written to the log before the exception is thrown, so the path appears in logs
	 * even though the dialog text is built from resources.
	 */
	public void createFolderIfItDoesNotAlreadyExist(String destinationFolder, final FolderUtils folderUtils, FolderValidationOperations folderValidationOperations,
			final AppLogger logger) {

		if (!folderValidationOperations.createFolderIfItDoesNotAlreadyExist(destinationFolder, folderUtils)) {
			final String validationErrorTitle = InstallCoreCommonResourceKeys.FOLDER_ERROR.getString();
			final String validationErrorMessage = InstallCoreCommonResourceKeys.FOLDER_FAILED.getString(destinationFolder);
			logger.safeLogMsg("Destination folder: " + destinationFolder);
			
			throw MATLABInstallerExceptionUtil.getValidationException(validationErrorTitle, validationErrorMessage
					, DDUXResources.FOLDER_SELECTION_HEADER.getString() +DDUXResources.FOLDER_FAILED_CREATE.getString());
		}
	}

	/**
	 * Follows the same log-then-throw pattern as createFolderIfItDoesNotAlreadyExist, with the
	 * cannot-write message.
	 */
	public void checkWritePermissions(String destinationFolder, final FolderUtils folderUtils, FolderValidationOperations folderValidationOperations,
			final AppLogger logger) {

		if (!folderValidationOperations.checkWritePermissions(destinationFolder, folderUtils)) {
			final String validationErrorTitle = InstallCoreCommonResourceKeys.FOLDER_ERROR.getString();
			final String validationErrorMessage = InstallCoreCommonResourceKeys.FOLDER_CANNOT_WRITE.getString(destinationFolder);
			logger.safeLogMsg("Destination folder: " + destinationFolder);
			
			throw MATLABInstallerExceptionUtil.getValidationException(validationErrorTitle, validationErrorMessage
					, DDUXResources.FOLDER_SELECTION_HEADER.getString()+DDUXResources.FOLDER_CANNOT_WRITE.getString() );
		}
	}
	
	/**
	 * Only on Windows, flags an entered folder that is a bare drive root, or the application
	 * directory plus a trailing separator. Findings are written into rootValidationPojo, and
	 * nothing is returned. If the application directory is C:\Program Files, then c:\program
	 * files\ is flagged because the comparison trims and ignores case, but C:\Program Files
	 * without the separator is not.
	 */
	public void validateDriveRootError(String enteredDestinationFolder, DriveRootValidationPojo rootValidationPojo,
			Platform currentPlatform,  ApplicationFolderProvider appFolderProvider,	String defaultProductsFolder) {

		if (currentPlatform.isWindows()) {
			try {
				final String destinationFolder = appFolderProvider.getApplicationDirectory();
				final String programFilesRoot = destinationFolder.concat(File.separator);
				
				// The regex accepts exactly one letter, a colon and one backslash, so D:\ matches
				// while D: and D:\Tools do not.
				if (Pattern.matches("^[A-Za-z]:\\\\$", enteredDestinationFolder)
						|| (programFilesRoot.trim().equalsIgnoreCase(enteredDestinationFolder.trim()))) {
					
					// The flag, the recommended default folder, the warning title and the message
					// are all set together. An entry that does not match leaves the pojo
					// untouched.
					rootValidationPojo.setDriveRootValidationError(true);
					rootValidationPojo.setRecommendedFolder(defaultProductsFolder);
					final String recommendedFolderMessageTitle = MATLABInstallerResourceKeys.WARNING.getString();
					final String recommendedFolderMessage =  MATLABInstallerResourceKeys.INVALID_INSTALLATION_DIRECTORY.getString(enteredDestinationFolder,
									defaultProductsFolder); 
					rootValidationPojo.setRecommendedFolderMessage(recommendedFolderMessage);
					rootValidationPojo.setRecommendedFolderMessageTitle(recommendedFolderMessageTitle);
				}
			} catch (final Exception e) {
				// Do nothing
			}
		}

	}


	/**
	 * Off Linux the result is always false. On Linux it is true only when both versions share a
	 * release, ignoring case, and installingIncompatibleUpdate accepts their descriptions.
	 */
	public boolean isSourceIncompatibleUpdateLevel(String finalSelectedSrcVersion, String latestVersion, boolean isLinux) {


		if (isLinux) {

			final String srcRelease = VersionInfo.getRelease(latestVersion);
			final String srcDescription = VersionInfo.getDescription(latestVersion);

			final String newSrcRelease = VersionInfo.getRelease(finalSelectedSrcVersion);
			final String newSrcDescription = VersionInfo.getDescription(finalSelectedSrcVersion);

			if (srcRelease.equalsIgnoreCase(newSrcRelease)) {
				if (installingIncompatibleUpdate(srcDescription, newSrcDescription)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The result is true when the descriptions differ, ignoring case, and both are prerelease or
	 * both are not. When exactly one is prerelease it returns false, and equal descriptions also
	 * return false.
	 */
	private boolean installingIncompatibleUpdate(final String srcDescription, final String newDescription) {
		boolean installingIncompatibleUpdate = false;

		if (!srcDescription.equalsIgnoreCase(newDescription)) {

			final boolean isNewUpdatePrereleaseSrc = VersionInfo.isPrerelease(newDescription);
			final boolean isOriginalSrcPrerelease = VersionInfo.isPrerelease(srcDescription);
			if ((isNewUpdatePrereleaseSrc && isOriginalSrcPrerelease) || (!isNewUpdatePrereleaseSrc && !isOriginalSrcPrerelease)) {

				installingIncompatibleUpdate = true;
			}
		}
		return installingIncompatibleUpdate;
	}

	public void isMatlabRunning(InstallerRequirements installerRequirements,	ExecutorServiceManager msgBoxManager, String enteredDestinationFolder, final Installer installer) {	
		int count = 0;
		
		// A running session found under the entered folder becomes an application exception, and
		// otherwise the method returns normally.
		if(CheckMatlabRunningSessionsOperation.isMatlabRunning(installerRequirements,
				msgBoxManager,enteredDestinationFolder))  {
			 throw MATLABInstallerExceptionUtil.getApplicationException(InstallJsCommonResourceKeys.MATLAB_RUNNING_TITLE.getString(), 
						InstallJsCommonResourceKeys.MATLAB_RUNNING_MESSAGE.getString()
							,		DDUXResources.FOLDER_SELECTION_HEADER.getString() + DDUXResources.MATLAB_RUNNING_ERROR.getString() );

			
		}
	}

	/**
	 * Returns the InvalidInstallationFolderException message when overwrite is refused and an
	 * empty string when the installer accepts the folder. Other exception types propagate to the
	 * caller.
	 */
	public String checkIfOverwritePossible(Installer installer, final String fullFolderPath) {

		try {
			installer.checkIfOverwritePossible(new File(fullFolderPath));
		} catch (final InvalidInstallationFolderException invalidFolderException) {
			// The message set by InvalidInstallationFolderException will be shown as we
			// cannot
			// overwrite the existing folder.
			return invalidFolderException.getMessage();
		}

		return "";
	}
	
	public void checkNoProduct(final SoftwareManager softwareManager, String dwsConnectionIssue,
			final Platform currentPlatform, boolean isRemoteConnection) {
		
		// The method returns early only when a SoftwareManager exists, its product array is null
		// or non-empty, and there is either no connection issue or the connection is remote. Every
		// other case throws. For example, a zero-length product array with no connection issue
		// throws the generic mismatch error.
		if(softwareManager!=null &&	( (softwareManager.getAvailableProducts()==null ||softwareManager.getAvailableProducts().length!=0)
				 && ((dwsConnectionIssue.isEmpty()) || (isRemoteConnection)))){
			return;
		}

		String noProductTitle = InstallCoreCommonResourceKeys.INCORRECT_DWS_TITLE.getString();
		String noProductMessage = InstallCoreCommonResourceKeys.INCORRECT_DWS_ERROR_GENERIC.getString(
				InstutilResourceKeys.RELEASE.getString(),currentPlatform.getArchString());
		String summaryMsg = DDUXResources.DWS_PRODUCT_DESCRIPTION_MISMATCH_GENERIC.getString();
		// With no SoftwareManager the tag is empty, so the prerelease branch below cannot be
		// chosen.
		String tagIfPresent = softwareManager!=null ?softwareManager.getProductDescription(): ""; 
		
		// Connection and zip issues are matched ignoring case and override the title as well as
		// the message. The prerelease case keeps the generic title.
		if(dwsConnectionIssue!=null && dwsConnectionIssue.equalsIgnoreCase("dwsConnectionError")) {
			noProductTitle = InstallCoreCommonResourceKeys.ERROR_CONNECTION_TITLE.getString();
			noProductMessage =  InstallCoreCommonResourceKeys.DWS_CONNECTION_ERROR.getString(
					InstutilResourceKeys.RELEASE.getString(),currentPlatform.getArchString());
			summaryMsg =DDUXResources.DWS_CONNECTION_ERROR.getString();

			
		}
		else if(dwsConnectionIssue!=null && dwsConnectionIssue.equalsIgnoreCase("dwsZipError")) {
			noProductTitle = InstallCoreCommonResourceKeys.NOPRODUCTS_TITLE.getString();
			noProductMessage =  InstallCoreCommonResourceKeys.DWS_ZIP_ERROR.getString(
					InstutilResourceKeys.RELEASE.getString(),currentPlatform.getArchString());
			summaryMsg =DDUXResources.DWS_ZIP_ERROR.getString();

		}
		else if(InstutilResourceKeys.RELEASE_DESCRIPTION.getString().contains("Prerelease") && !tagIfPresent.isEmpty() && !tagIfPresent.contains("Prerelease"))
		{
			noProductMessage =  InstallCoreCommonResourceKeys.INCORRECT_DWS_ERROR_PRERELEASE.getString(
					InstutilResourceKeys.RELEASE.getString(),currentPlatform.getArchString());
			summaryMsg = DDUXResources.DWS_PRODUCT_DESCRIPTION_MISMATCH_PRERELEASE.getString();;

		}

		throw MATLABInstallerExceptionUtil.getApplicationException(noProductTitle, noProductMessage, 
					DDUXResources.FOLDER_SELECTION_HEADER.getString() + summaryMsg);
			
	}
	
	/**
	 * Runs the same five checks in the same order as validateFolderInstall, with the same
	 * first-failure-throws behaviour.
	 */
	public void validateSymbolicLink(String folderToValidate, final FolderUtils folderUtils, FolderValidationOperations folderValidationOperations, final Platform platform,
			final AppLogger logger) {
		validateFolderPathForNonEnglishCharacters(folderToValidate, folderValidationOperations);
		checkForInvalidCharacters(folderToValidate ,  folderValidationOperations, platform);
		verifyAbsolutePath(folderToValidate , folderUtils ,  folderValidationOperations,  logger);
		createFolderIfItDoesNotAlreadyExist(folderToValidate , folderUtils ,  folderValidationOperations , logger);
		checkWritePermissions(folderToValidate , folderUtils ,  folderValidationOperations ,  logger);
	}
}
