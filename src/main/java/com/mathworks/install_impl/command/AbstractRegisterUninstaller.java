/*
 * Template for a command that registers an uninstaller under a subkey of HKEY_LOCAL_MACHINE.
 * Subclasses supply the subkey and each value through the abstract getters, and execute writes
 * them one at a time through setUninstallKeyValue. The uninstall string and install location
 * getters receive the location passed to execute, so those values can depend on where the product
 * was installed. Undo deletes the subkey only when its stored InstallLocation equals the absolute
 * path of the location undo receives.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.Command;
import com.mathworks.instutil.Registry;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;

abstract class AbstractRegisterUninstaller implements Command {

    /**
     * Value names written under the uninstall subkey. InstallLocation is also the value that undo
     * compares before deleting.
     */
    private static final String INSTALL_LOCATION_NAME = "InstallLocation";
    private static final String UNINSTALL_STRING_NAME = "UninstallString";
    private static final String DISPLAY_NAME_NAME = "DisplayName";
    private static final String DISPLAY_VERSION_NAME = "DisplayVersion";
    private static final String URLINFO_ABOUT_NAME = "URLInfoAbout";
    private static final String DISPLAY_ICON_NAME = "DisplayIcon";
    private static final String PUBLISHER_NAME = "Publisher";
    private static final String HELP_LINK_NAME = "HelpLink";
    private static final String COMMENTS_NAME = "Comments";

    private final Registry registry;
    private final AppLogger appLogger;

    AbstractRegisterUninstaller(Registry registry, AppLogger appLogger) {
        this.registry = registry;
        this.appLogger = appLogger;
    }

    @Override
    public void execute(String osname, File file, InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException {
        // Each value is written as soon as it is computed. If a registry write throws part way
        // through, the values written so far stay in place.
        appLogger.logMsg("Registering Uninstaller");
        setDisplayName();
        setUninstallString(file);
        setDisplayIcon(file);
        setInstallLocation(file);
        setDisplayVersion();
        setURLInfoAbout();
        setPublisher();
        setHelpLink();
        setComments();
    }

    private void setComments() {
        String comments = getComments();

        // Comments, HelpLink and URLInfoAbout are optional: an empty string means the value is not
        // written at all. A null from the subclass fails at this equals call.
        if (!comments.equals("")) {
            setUninstallKeyValue(COMMENTS_NAME, comments);
        }
    }

    private void setHelpLink() {
        String helpLink = getHelpLink();

        if (!helpLink.equals("")) {
            setUninstallKeyValue(HELP_LINK_NAME, helpLink);
        }
    }

    private void setPublisher() {
        // Publisher, display name, version, icon, uninstall string and install location are always
        // written, even when empty.
        setUninstallKeyValue(PUBLISHER_NAME, getPublisher());
    }

    private void setURLInfoAbout() {
        String urlInfoAbout = getURLInfoAbout();

        if (!urlInfoAbout.equals("")) {
            setUninstallKeyValue(URLINFO_ABOUT_NAME, urlInfoAbout);
        }
    }

    private void setDisplayIcon(File file) {
        String pathToIcon = getPathToIconFile();
        // A relative icon path is resolved against the install location. For example, bin/app.ico
        // with location /opt/prod becomes /opt/prod/bin/app.ico, while an absolute path is kept
        // unchanged.
        File icon = getAbsoluteFile(file, pathToIcon);
        String iconAbsPath = icon.getAbsolutePath();
        setUninstallKeyValue(DISPLAY_ICON_NAME, iconAbsPath);
    }

    private void setUninstallString(File file) {
        setUninstallKeyValue(UNINSTALL_STRING_NAME, getUninstallString(file));
    }

    protected static File getAbsoluteFile(File installLocation, String pathToUninstallExe) {
        File uninstall = new File(pathToUninstallExe);

        if (!uninstall.isAbsolute()) {
            uninstall = new File(installLocation, pathToUninstallExe);
        }
        return uninstall;
    }

    private void setInstallLocation(File file) {
        setUninstallKeyValue(INSTALL_LOCATION_NAME, getInstallLocation(file));
    }
    
    private void setDisplayName() {
        setUninstallKeyValue(DISPLAY_NAME_NAME, getDisplayName());
    }
    
    private void setDisplayVersion() {
        setUninstallKeyValue(DISPLAY_VERSION_NAME, getDisplayVersion());
    }
    
    @Override
    public void undo(String osname, File file, InstallFlowControlHandler controlHandler) throws IOException, InterruptedException {
        appLogger.logMsg("Unregistering Uninstaller");
        appLogger.logMsg("removing registry key HKEY_LOCAL_MACHINE\\" + getUninstallVersionSubKey());
        // Matching on InstallLocation means a subkey whose stored InstallLocation differs from the
        // given path is left untouched.
        registry.deleteRegKeyIfValueMatches("HKEY_LOCAL_MACHINE", getUninstallVersionSubKey(), INSTALL_LOCATION_NAME, file.getAbsolutePath());
    }
    
    abstract String getInstallLocation(File file);
    abstract String getUninstallString(File file);
    abstract String getDisplayName();
    abstract String getDisplayVersion();
    abstract String getPublisher();
    abstract String getPathToIconFile();
    abstract String getPathToUninstallExe();
    abstract String getURLInfoAbout();
    /**
     * Called again for every value written and twice in undo, so each write and the delete use
     * whatever subkey this returns at that moment.
     */
    abstract String getUninstallVersionSubKey();
    abstract String getHelpLink();
    abstract String getComments();
    
    /**
     * Protected, so subclasses can write extra values under the same subkey; the name and value
     * are logged before the registry write.
     */
    protected void setUninstallKeyValue(String name, String value) {
        appLogger.logMsg("setting registry key HKEY_LOCAL_MACHINE\\" + getUninstallVersionSubKey() + "\\" + name + " to " + value);
        registry.setRegKeyValue("HKEY_LOCAL_MACHINE", getUninstallVersionSubKey(), name, value);
    }
}
