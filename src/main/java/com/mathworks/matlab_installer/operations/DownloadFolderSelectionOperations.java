/*
 * Builds the platform checkbox model for the download-only folder page, re-selects platforms from
 * a caller's list of ids, and vets a download destination. The checkbox map from getPlatformList
 * holds DownloadPlatformPojo values that updateSelectedPlatforms later changes in place, so both
 * must be given the same map. CheckIfAllProductsDownloaded raises an application exception when
 * the downloader reports nothing left to fetch. validateFolderDownloadOnly reuses four of the
 * FolderSelectionOperations folder checks, and the first one that fails throws and stops the rest.
 */
package com.mathworks.matlab_installer.operations;

import com.mathworks.install.Downloader;
import com.mathworks.install.core_services.operations.FolderValidationOperations;
import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.instutil.Arch;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.model.DownloadPlatformPojo;
import com.mathworks.matlab_installer.resources.DDUXResources;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class DownloadFolderSelectionOperations {

	/**
	 * Each pojo's selected flag is copied from the matching Platform test, so on a host where
	 * isWindows is true the WIN_CHECK entry starts selected. Callers look entries up by the
	 * WIN_CHECK, LINUX_CHECK and MAC_CHECK keys.
	 */
	public Map<String,Object> getPlatformList(Platform platform) {
		Map<String,Object> checkboxMap = new HashMap<String,Object>();

		final DownloadPlatformPojo winCheckbox =  new DownloadPlatformPojo();
		winCheckbox.setPlatformDisplayName(InstutilResourceKeys.PLATFORM_DISPLAY_NAME_WIN64.getString() );
		// The id is the lower-cased Arch name. updateSelectedPlatforms compares against it
		// ignoring case, so caller ids may use any case.
		winCheckbox.setPlatformId(Arch.WIN64.toString().toLowerCase());
		winCheckbox.setIsSelected(platform.isWindows());
		checkboxMap.put("WIN_CHECK", winCheckbox);

		final DownloadPlatformPojo linuxCheckbox =  new DownloadPlatformPojo();
		linuxCheckbox.setPlatformDisplayName(InstutilResourceKeys.PLATFORM_DISPLAY_NAME_GLNXA64.getString() );
		linuxCheckbox.setPlatformId(Arch.GLNXA64.toString().toLowerCase());
		linuxCheckbox.setIsSelected(platform.isLinux());
		checkboxMap.put("LINUX_CHECK", linuxCheckbox);

		final DownloadPlatformPojo macCheckbox =  new DownloadPlatformPojo();
		macCheckbox.setPlatformDisplayName(InstutilResourceKeys.PLATFORM_DISPLAY_NAME_MACI64.getString() );
		macCheckbox.setIsSelected(platform.isMac());
		macCheckbox.setPlatformId(Arch.MACI64.toString().toLowerCase());
		checkboxMap.put("MAC_CHECK", macCheckbox);

		return checkboxMap;
	}

	/**
	 * Every value in the map must be a DownloadPlatformPojo, or the cast throws
	 * ClassCastException. Each entry is first cleared, so any platform whose id is absent from
	 * customPlatforms ends up deselected, and an empty array deselects all. The inner break stops
	 * at the first id match, so duplicate ids in the array have no further effect.
	 */
	public void updateSelectedPlatforms(Map<String,Object> linkedHashMap, String[] customPlatforms) {

		for (final Entry<String, Object> entry : linkedHashMap.entrySet()) {
			final DownloadPlatformPojo platform = (DownloadPlatformPojo) (entry.getValue());
			platform.setIsSelected(false);
			for (final String customPlatform : customPlatforms) {
				if (platform.getPlatformId().equalsIgnoreCase(customPlatform)) {
					platform.setIsSelected(true);
					break;
				}
			}

		}
	}

	/**
	 * A download size of exactly zero for the destination folder is taken to mean every product is
	 * already present. It is raised as an application exception whose message names the folder,
	 * while any other size returns normally.
	 */
	public void CheckIfAllProductsDownloaded(String destinationFolder, final Downloader downloader, Map<String,Object> checkboxMap) {

		if(downloader.getDownloadSize(new File(destinationFolder)) == 0L) {
			throw MATLABInstallerExceptionUtil.getApplicationException(
					InstallCoreCommonResourceKeys.PRODUCTS_ALREADY_DOWNLOADED_TITLE.getString() ,
					InstallCoreCommonResourceKeys.ALL_PRODUCTS_ALREADY_DOWNLOADED.getString(
							destinationFolder)
					,DDUXResources.FOLDER_SELECTION_HEADER.getString() +DDUXResources.ALL_PRODUCTS_DOWNLOADED.getString());
		}

	}

	/**
	 * Checks run in this order: invalid characters, absolute path, create if missing, write
	 * permission. The folder is created only after the path has passed the first two checks, and
	 * write access is tested on a folder that by then exists. Unlike validateFolderInstall, no
	 * non-English-character check is made.
	 */
	public void validateFolderDownloadOnly(String folderToValidate, final FolderUtils folderUtils, FolderValidationOperations folderValidationOperations, final Platform platform,
			final AppLogger logger) {

		final FolderSelectionOperations defaultFolderSelectionOperations = new FolderSelectionOperations();
		defaultFolderSelectionOperations.checkForInvalidCharacters(folderToValidate ,  folderValidationOperations, platform);
		defaultFolderSelectionOperations.verifyAbsolutePath(folderToValidate , folderUtils ,  folderValidationOperations,  logger);
		defaultFolderSelectionOperations.createFolderIfItDoesNotAlreadyExist(folderToValidate , folderUtils ,  folderValidationOperations , logger);
		defaultFolderSelectionOperations.checkWritePermissions(folderToValidate , folderUtils ,  folderValidationOperations ,  logger);

	}
}
