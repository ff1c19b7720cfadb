/*
 * Supplies the strings that AbstractRegisterUninstaller needs for an entry under the Windows
 * Uninstall registry key. Fixed constants provide the publisher and link values, and constructor
 * arguments provide the version, icon, display name, comments and executable path. The subkey is
 * appName and appRelease joined by a space. The uninstall command is the executable path resolved
 * against the installation root, followed by the root itself as an argument.
 */
package com.mathworks.install_impl.command;

import com.mathworks.instutil.Registry;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;

public final class RegisterUninstallerCommand extends AbstractRegisterUninstaller {
	
	private static final String URLINFO_ABOUT_VALUE = "www.mathworks.com";
	private static final String PUBLISHER_VALUE = "MathWorks";
	private static final String HELP_LINK_VALUE = "www.mathworks.com/support";
	/**
	 * Ends in a backslash so the per-application name is appended as a child key.
	 */
	private static final String UNINSTALL_VERSION_SUB_KEY = "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\";

	
	private final String appName;
	private final String appVersion;
	private final String appRelease;
	private final String displayName;
    private final String pathToUninstallExe;
    private final String pathToIconFile;
	private final String comments;
	
    
	public RegisterUninstallerCommand(final Registry registry, final String appName, final String appVersion, final String appRelease,
            final String displayName, final String pathToUninstallExe, final String pathToIconFile, final String comments, final AppLogger appLogger) {
		super(registry, appLogger);
		this.appName = appName;
		this.appVersion = appVersion;
		this.appRelease = appRelease;
		this.displayName = displayName;
		this.pathToUninstallExe = pathToUninstallExe;
		this.pathToIconFile = pathToIconFile;
		this.comments = comments;
	}

	@Override
	protected String getUninstallVersionSubKey() {
		// Example: appName App and appRelease R1 give
		// Software\Microsoft\Windows\CurrentVersion\Uninstall\App R1.
		return UNINSTALL_VERSION_SUB_KEY + appName + ' ' + appRelease;
	}

	@Override
	String getUninstallString(File installationRoot) {
		// The executable location comes from getAbsoluteFile with the root and the configured
		// relative path.
		File fullPathToUninstallExe = getAbsoluteFile(installationRoot, getPathToUninstallExe());
		return fullPathToUninstallExe.getAbsolutePath() + " " + installationRoot.getAbsolutePath();
	}

	@Override
	String getInstallLocation(File installationRoot) {
		// Always the installation root's absolute path, independent of constructor arguments.
		return installationRoot.getAbsolutePath();
	}

	@Override
	protected String getHelpLink() {
		return HELP_LINK_VALUE;
	}
	
	@Override
	protected String getPublisher() {
		return PUBLISHER_VALUE;
	}
	
	@Override
	protected String getURLInfoAbout() {
		return URLINFO_ABOUT_VALUE;
	}

	@Override
	protected String getDisplayVersion() {
		// The displayed version is appVersion, while the subkey uses appRelease.
		return appVersion;
	}

	@Override
	protected String getPathToIconFile() {
		return pathToIconFile;
	}

	@Override
	protected String getPathToUninstallExe() {
		return pathToUninstallExe;
	}

	@Override
	protected String getDisplayName() {
		return displayName;
	}

	@Override
	String getComments() {
		return comments;
	}
}
