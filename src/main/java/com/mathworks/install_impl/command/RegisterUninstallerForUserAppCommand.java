/*
 * Supplies the strings that AbstractRegisterUninstallerV2 needs for an entry under the Windows
 * Uninstall registry key. Unlike the other uninstaller commands, every location comes from the
 * constructor's installLocation rather than the installation root passed in. The subkey is appName
 * alone, which also serves as the display name. The help link and about URL are empty strings, and
 * the publisher is a constructor argument instead of a constant.
 */
package com.mathworks.install_impl.command;

import com.mathworks.instutil.Registry;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;

public final class RegisterUninstallerForUserAppCommand extends AbstractRegisterUninstallerV2 {
    private static final String UNINSTALL_VERSION_SUB_KEY = "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\";

    private final String appName;
    private final String publisherName;
    private final String applicationVersion;
    private final String iconFilePath;
    private final String uninstallExePath;
    private final String installLocation;
    private final String comments;

    public RegisterUninstallerForUserAppCommand(final Registry registry, final String appName, final String publisherName, final String applicationVersion,
                                                final String iconFilePath, final String uninstallExePath, final String installLocation, final String comments, final AppLogger appLogger) {
        super(registry, appLogger);
        this.appName = appName;
        this.publisherName = publisherName;
        this.applicationVersion = applicationVersion;
        this.iconFilePath = iconFilePath;
        this.uninstallExePath = uninstallExePath;
        this.installLocation = installLocation;
        this.comments = comments;
    }

    @Override
    String getUninstallVersionSubKey() {
        // Example: appName Tool gives Software\Microsoft\Windows\CurrentVersion\Uninstall\Tool; no
        // release is appended, so two versions with the same appName share one subkey.
        return UNINSTALL_VERSION_SUB_KEY + appName;
    }

    @Override
    String getUninstallString() {
        // Resolves uninstallExePath against installLocation and returns the absolute path with no
        // arguments appended.
        File fullPathToUninstallExe = getAbsoluteFile(new File(installLocation), getPathToUninstallExe());
        return fullPathToUninstallExe.getAbsolutePath();
    }

    @Override
    String getInstallLocation(File installationRoot) {
        // The installationRoot argument is ignored; the configured installLocation is returned.
        return installLocation;
    }

    @Override
    String getHelpLink() {
        // Empty strings are returned where the other uninstaller commands give fixed links.
        return "";
    }

    @Override
    String getPublisher() {
        return publisherName;
    }

    @Override
    String getURLInfoAbout() {
        return "";
    }

    @Override
    String getDisplayVersion() {
        return applicationVersion;
    }

    @Override
    String getPathToIconFile() {
        return iconFilePath;
    }

    @Override
    String getPathToUninstallExe() {
        return uninstallExePath;
    }

    @Override
    String getDisplayName() {
        return appName;
    }

    @Override
    String getComments() {
        return comments;
    }
}
