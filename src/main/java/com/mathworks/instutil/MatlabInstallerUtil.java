package com.mathworks.instutil;

import java.io.File;

/**
 * The default download folders. The install workflow's folder is a scratch folder of this process,
 * which the install task deletes when it is done.
 */
public final class MatlabInstallerUtil {
    private static final String INSTALL_DOWNLOAD_FOLDER = new File(System.getProperty("java.io.tmpdir"),
            "mathworks_downloads_" + ProcessHandle.current().pid()).getAbsolutePath();
    private static volatile String defaultDownloadFolder =
            new File(new File(System.getProperty("user.home"), "Downloads"), "MathWorks").getAbsolutePath();

    private MatlabInstallerUtil() {
    }

    public static String getDefaultDownloadFolderForInstallWorkflow() {
        return INSTALL_DOWNLOAD_FOLDER;
    }

    public static String getDefaultDownloadFolderForDownloadOnlyWorkflow() {
        return defaultDownloadFolder;
    }

    public static void setDefaultDownloadFolder(String folder) {
        defaultDownloadFolder = folder;
    }
}
