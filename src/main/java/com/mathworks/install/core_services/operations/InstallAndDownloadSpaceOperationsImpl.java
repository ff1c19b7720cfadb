/*
 * Compares the bytes a software manager says an installation needs against the usable space on the
 * disks holding the install and download folders. The report methods fill an
 * InstallAndDownloadSpacePojo with required sizes, available sizes and enough-space flags, while
 * the boolean methods answer single questions. Every availability figure comes from
 * getAvailableSize, which reads usable space from the first existing directory that FolderUtils
 * finds for a folder.
 */
package com.mathworks.install.core_services.operations;

import com.google.inject.Inject;
import com.mathworks.install.SoftwareManager;
import com.mathworks.install.core_services.model.InstallAndDownloadSpacePojo;
import com.mathworks.instutil.FolderUtils;

import java.io.File;

public class InstallAndDownloadSpaceOperationsImpl implements InstallAndDownloadSpaceOperations{

    /**
     * Injected once through the constructor and used for every availability lookup.
     */
    final FolderUtils folderUtils;

    @Inject
    public InstallAndDownloadSpaceOperationsImpl(final FolderUtils folderUtils) {
        this.folderUtils = folderUtils;
    }

    /**
     *  Create POJO of Sizes needed for Download and Install
     * @param softwareManager software manager
     * @param selectedFolder install folder
     * @param downloadFolder download folder
     * @return InstallAndDownloadSpacePojo
     */
    @Override
    public InstallAndDownloadSpacePojo getInstallAndDownloadSpace(SoftwareManager softwareManager, File selectedFolder,
                                                                  File downloadFolder) {
        InstallAndDownloadSpacePojo installAndDownloadSpacePojo = new InstallAndDownloadSpacePojo();

        long totalDiskSpace = softwareManager.getBytesRequired(selectedFolder);
        long downloadSize = softwareManager.getDownloadSize(selectedFolder);
        installAndDownloadSpacePojo.setDownloadSize(downloadSize);
        installAndDownloadSpacePojo.setTotalSize(totalDiskSpace);

        // Install size excludes the download: with 10 GB required and 4 GB to download,
        // installationSize is 6 GB.
        long installationSize = totalDiskSpace - downloadSize;
        installAndDownloadSpacePojo.setInstallationSize(installationSize);

        //Available space on the disks
        long availableInstallSize = getAvailableSize(folderUtils, selectedFolder);
        long availableDownloadSize = getAvailableSize(folderUtils, downloadFolder);
        installAndDownloadSpacePojo.setAvailableInstallationSize(availableInstallSize);
        installAndDownloadSpacePojo.setAvailableDownloadSize(availableDownloadSize);

        //Check whether there is enough space to download and install
        boolean isEnoughSpaceToDownloadAndInstall = availableInstallSize > (
                installAndDownloadSpacePojo.getInstallationSize()
                        + installAndDownloadSpacePojo.getDownloadSize());
        installAndDownloadSpacePojo.setEnoughSpaceToDownloadAndInstall(isEnoughSpaceToDownloadAndInstall);

        //Check whether there is space to install
        boolean isEnoughSpaceToInstall = availableInstallSize > installAndDownloadSpacePojo.getInstallationSize();
        installAndDownloadSpacePojo.setEnoughSpaceToInstall(isEnoughSpaceToInstall);

        //Check whether there is space to download
        boolean isEnoughSpaceToDownload = availableDownloadSize > installAndDownloadSpacePojo.getDownloadSize();
        installAndDownloadSpacePojo.setEnoughSpaceToDownload(isEnoughSpaceToDownload);

        return installAndDownloadSpacePojo;
    }

    /**
     * Create POJO of Download Sizes
     * @param softwareManager software manager
     * @param downloadFolder download folder
     * @return InstallAndDownloadSpacePojo
     */
    @Override
    public InstallAndDownloadSpacePojo getDownloadSpace(SoftwareManager softwareManager, File downloadFolder) {
        // Only download fields are set here; install sizes and the other two flags keep whatever
        // defaults the POJO gives them.
        InstallAndDownloadSpacePojo installAndDownloadSpacePojo = new InstallAndDownloadSpacePojo();

        //Space needed for download
        long downloadSize = softwareManager.getDownloadSize(downloadFolder);
        installAndDownloadSpacePojo.setDownloadSize(downloadSize);

        //Available download size
        long availableDownloadSize = getAvailableSize(folderUtils, downloadFolder);
        installAndDownloadSpacePojo.setAvailableDownloadSize(availableDownloadSize);

        boolean isEnoughSpaceToDownload = availableDownloadSize > installAndDownloadSpacePojo.getDownloadSize();
        installAndDownloadSpacePojo.setEnoughSpaceToDownload(isEnoughSpaceToDownload);

        return installAndDownloadSpacePojo;
    }

    @Override
    public boolean isEnoughInstallSpace(SoftwareManager softwareManager, File selectedFolder) {
        long totalDiskSpace = softwareManager.getBytesRequired(selectedFolder);
        long availableSize = getAvailableSize(folderUtils, selectedFolder);
        // Uses the full bytes required, download included, against the install disk.
        return (availableSize > totalDiskSpace);
    }

    @Override
    public boolean isEnoughDownloadSpace(SoftwareManager softwareManager, File folder, File downloadFolder) {
        // The download size is taken for the first folder argument, while the space is read from
        // downloadFolder.
        long downloadSize = softwareManager.getDownloadSize(folder);
        long availableSize = getAvailableSize(folderUtils, downloadFolder);
        return (availableSize > downloadSize);
    }

    private long getAvailableSize(FolderUtils folderUtils, File downloadFolder) {
        // Stays 0 when no existing directory is found, so any positive requirement then reports
        // not enough space.
        long availableDownloadSize = 0;
        if(folderUtils.firstExistingDirectoryExists(downloadFolder)) {
            File downloadDirectory = folderUtils.getFirstExistingDirectory(downloadFolder);
            // getUsableSpace gives the bytes this JVM can write on that partition, or 0 if the
            // path names no partition.
            availableDownloadSize = downloadDirectory.getUsableSpace();
        }
        return availableDownloadSize;
    }
}
