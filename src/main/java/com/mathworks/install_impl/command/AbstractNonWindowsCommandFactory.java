/*
 * Factory base for platforms other than Windows. Requests for DLL, service, assembly,
 * registry-style uninstaller, system-path, shortcut and file-association commands all return
 * do-nothing commands, so install flows can ask for them without checking the platform first. Real
 * work comes only from the license file command, which combines the injected file permission
 * utility, machine, IO helper and usage data collector, from the two install configuration
 * writers, and from the commands inherited from the shared base. Most members are final, which
 * leaves subclasses only the few open methods, such as the license manager service and user-app
 * uninstaller methods.
 */
package com.mathworks.install_impl.command;

import com.google.inject.Inject;
import com.mathworks.install.ApplicationSpecificCommand;
import com.mathworks.install.BooleanHolder;
import com.mathworks.install.CommandErrorHandler;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallOption;
import com.mathworks.install.RegisterAppPath;
import com.mathworks.install.command.Command;
import com.mathworks.install.service.Service;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

abstract class AbstractNonWindowsCommandFactory extends AbstractCommandFactory {
    private final FilePermissions filePermissionsUtil;
    private final Machine machine;
    /**
     * Holds the same IO object the constructor passes to the base class, where it is also stored
     * as the protected io field. Inside this class, this private field hides the inherited one.
     */
    private final IO io;
    /**
     * Not final, but assigned only in the constructor; it is handed to every license file command
     * this factory builds.
     */
    private UsageDataCollector usageDataCollector;

    // --------------------
    // Constructor
    // --------------------
    
    @Inject
    AbstractNonWindowsCommandFactory(FilePermissions fileUtility, Machine machine, IO jarExtractor, AppLogger logger, ApplicationSpecificCommand applicationSpecificCommand, UsageDataCollector usageDataCollector) {
        // The jarExtractor argument is the IO helper. It goes both to the base class and to the
        // local field below, so the two fields always refer to one object.
        super(jarExtractor, logger, applicationSpecificCommand);
        this.filePermissionsUtil = fileUtility;
        this.machine = machine;
        this.io = jarExtractor;
        this.usageDataCollector = usageDataCollector;
    }

    /**
     * There is nothing to register on these platforms, so the path and extra arguments are ignored
     * and a new no-op command is returned. Each create method below that calls createNoOpCommand
     * behaves the same way, whatever arguments it receives.
     */
    public final Command createRegisterDllsCommand(String path, String... additionalArgs) {
        return createNoOpCommand();
    }

    /**
     * Unlike most of its neighbours, this method is not final, so a subclass may return a real
     * command instead of the no-op.
     */
    public Command createRegisterDllsWithPathsCommand(String installationPath, List<String> dllPaths, String... relPaths) {
        return createNoOpCommand();
    }

    public final Command createRegisterSystemDllsCommand(String... systemDllNames) {
        return createNoOpCommand();
    }

    public final Command createRemoveServicesCommand(Service... services) {
        return createNoOpCommand();
    }

    public final Command createStopServicesCommand(Service... services) {
        return createNoOpCommand();
    }

    public final Command createInstallServicesCommand(Service... services) {
        return createNoOpCommand();
    }

    public final Command createOLEAutomationCommand(String path, String key, String dispVerVal) {
       return createNoOpCommand();
    }

    public final Command createInstallAssemblyFilesCommand(String path, String... xmlFiles) {
        return createNoOpCommand();
    }
    
    public final Command createRegisterAssemblyFolderCommand(String folder, String name) {
        return createNoOpCommand();
    }
    
    public final Command createAssemblyFrameworkCommand(String errMsg, CommandErrorHandler commandErrorHandler, Command... commands) {
        return createNoOpCommand();
    }

    public final Command createRegisterUninstallerCommand(String productName,
                                                          String productVersion, String displayVersion, String uninstallFileName,
                                                          String installLocationRootDir, String uninstallString, String productFolderDir) {
        return createNoOpCommand();
    }

    public final Command createRegisterNextGenUninstallerCommand(String productName,
                                                          String productVersion, String displayVersion, String uninstallFileName,
                                                          String installLocationRootDir, String uninstallString, String productFolderDir) {
        return createNoOpCommand();
    }


    public final Command createRegisterApplicationCommand(RegisterAppPath appPath) {
        return createNoOpCommand();
    }

    public final Command createInsertPathIntoSystemPathCommand(String path, String systemPathVarKey,
                                                               BooleanHolder pathInsertedHolder) {
        return createNoOpCommand();
    }

    public final Command createCopyFilesToSystemDirectoryCommand(String sourceDir, String... files) {
        return createNoOpCommand();
    }

    public final Command createCopyFilesToInstallationCommand(String sourceDir, String destDir, FilenameFilter filter) {
        return createNoOpCommand();
    }

    @Override
    public final Command createWriteLicenseFileCommand(InstallOption installOption) {
        // Builds a new InstallLicenseFileCommand on each call. It pairs the given install option
        // with the collaborators injected at construction, including the usage data collector.
        return new InstallLicenseFileCommand(installOption, filePermissionsUtil, machine, io, usageDataCollector);
    }

    @Override
    public final Command createDeletePreferencesCommand(final InstallOption installOption) {
        // The install option is ignored; preferences are not deleted on these platforms.
        return createNoOpCommand();
    }
    
    public final Command createWriteInstallConfigurationCommand(InstallConfigurationPersistence persistence, InstallConfiguration configuration) {
        // Only wraps the persistence and the configuration; writing is left to the returned
        // command. The variant below also fixes the target File at creation time.
        return new WriteInstallConfiguration(persistence, configuration);
    }
    
    public final Command createWriteInstallConfigurationCommandToLocation(InstallConfigurationPersistence persistence, InstallConfiguration configuration, File location) {
        return new WriteInstallConfigurationToLocation(persistence, configuration, location);
    }
    
    public final Command createDesktopShortcutCommand(String productName, String targetPath, String arguments,
            String iconPath, String description, boolean useFull) {
        // Forwards with addToPublic set to true. Because the full form is a no-op as well, the
        // result is a no-op command whichever overload is called.
        return createDesktopShortcutCommand(productName, targetPath, arguments, iconPath, description, useFull, true);
    }

    public final Command createDesktopShortcutCommand(String productName, String targetPath, String arguments,
                                                      String iconPath, String description, boolean useFull, boolean addToPublic) {
        return createNoOpCommand();
    }
    
    public final Command createStartMenuShortcutCommand(String productName, String targetPath,
                                                        String arguments, String iconPath, String description,
                                                        String groupName, boolean useFull, boolean addToPublic) {
        // Forwards with replaceExisting set to true; the full form returns a no-op, so no shortcut
        // is created.
        return createStartMenuShortcutCommand(productName, targetPath, arguments, iconPath, description, groupName, useFull, addToPublic, true);
    }
    
    public final Command createStartMenuShortcutCommand(String productName, String targetPath,
                                                        String arguments, String iconPath, String description,
                                                        String groupName, boolean useFull, boolean addToPublic, boolean replaceExisting) {
        return createNoOpCommand();
    }
    
    public Command createFileAssociationsCommand(int[] fileTypes) {
        return createNoOpCommand();
    }

    public Command createRegisterUninstallerForUserAppCommand(String appName, String productVersion, String displayVersion, String uninstallFileName, String installLocationRootDir, String uninstallString, String productFolderDir) {
        return createNoOpCommand();
    }

    /**
     * Returns a new NoOpCommand on each call rather than one shared instance.
     */
    private static Command createNoOpCommand() {
        return new NoOpCommand();
    }
    
    /**
     * Builds its no-op directly instead of through createNoOpCommand, and stays non-final, so a
     * subclass can supply a real command.
     */
    @Override
    public Command createInstallLicenseManagerServiceCommand(InstallOption installOption, Service service) {
        return new NoOpCommand();
    }

    public Command createRunMdwasInstallerCommand(String installFile, String... additionalArguments) {
        return new NoOpCommand();
    }
}
