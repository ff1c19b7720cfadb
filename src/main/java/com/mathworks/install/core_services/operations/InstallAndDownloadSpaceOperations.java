/*
 * Declares the disk space queries the installer makes against a software manager: full size
 * reports for install plus download, a download-only report, and yes-or-no checks of whether the
 * install or download folder has room.
 */
package com.mathworks.install.core_services.operations;

import com.mathworks.install.SoftwareManager;
import com.mathworks.install.core_services.model.InstallAndDownloadSpacePojo;

import java.io.File;

/**
 * Operations for InstallAndDownloadSpacePojo
 */
public interface InstallAndDownloadSpaceOperations {

    InstallAndDownloadSpacePojo getInstallAndDownloadSpace(SoftwareManager softwareManager, File selectedFolder,
                                                           File downloadFolder);

    InstallAndDownloadSpacePojo getDownloadSpace(SoftwareManager softwareManager, File downloadFolder);

    boolean isEnoughInstallSpace(SoftwareManager softwareManager, File selectedFolder);

    boolean isEnoughDownloadSpace(SoftwareManager softwareManager, File selectedFolder, File downloadFolder);
}
