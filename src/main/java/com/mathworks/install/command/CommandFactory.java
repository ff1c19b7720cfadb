package com.mathworks.install.command;

import com.mathworks.install.BooleanHolder;
import com.mathworks.install.CommandErrorHandler;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallOption;
import com.mathworks.install.RegisterAppPath;
import com.mathworks.install.service.Service;
import com.mathworks.instutil.LicenseNumberProvider;
import com.mathworks.instutil.OnlineLicensingDataProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.Properties;

/**
 * The factory that all new callers should go through to get a Command, rather than create a
 * Command directly.
 */
public interface CommandFactory {
    /**
     * Returns a new Command that register the dlls.
     *
     * @param osName   The name of operating system.
     * @param dllNames The name of dlls.
     * @return a new command or null if there are no dlls to register.
     */
    Command createRegisterDllsCommand(String osName, String... dllNames);

    /**
     * Returns a new Command that registers the dlls.
     *
     * @param osName   The name of operating system.
     * @param dllNames The name of dlls.
     * @return a new command or null if there are no dlls to register.
     */
    Command createRegisterDllsWithPathsCommand(String osName, List<String> path, String... dllNames);

    /**
     * Registers the system dlls at the system location. On Windows, it passes the dlls to regsvr32.
     * On other systems, it runs same command as createRegisterDllsWithPathsCommand method().
     *
     * @param dllNames DLL file names
     * @return A {@link Command} that executes the work.
     */
    Command createRegisterSystemDllsCommand(String... dllNames);

    /**
     * Returns a service removal command.
     *
     * @return the service removal command.
     */
    Command createRemoveServicesCommand(Service... services);

    /**
     * Returns a service stop command.
     *
     * @return the service stop command.
     */
    Command createStopServicesCommand(Service... services);

    /**
     * Returns a service installation command.
     *
     * @return the command to install one or more services.
     */
    Command createInstallServicesCommand(Service... services);

    /**
     * Returns a new Command that installs the files in assembly folder into the
     * global assembly cache. If any of the files are not .Net managed assembly files,
     * the command is neither executed nor undone.
     *
     * @param assemblyCachePath
     * @param filenames
     */
    Command createInstallAssemblyFilesCommand(String assemblyCachePath, String... filenames);

    /*
     * Returns a new Command that registers the supplied folder as an assembly folder in the
     * Global Assembly Cache. This means that files located in this folder can be referenced
     * without specifying the fully qualified path.
     */
    Command createRegisterAssemblyFolderCommand(String folderPath, String regkeyNamePostfix);

    /**
     * Creates a Command that wraps the given commands if the user has .Net Assembly Framework
     * installed. If not, the assembly framework installation is skipped and the given
     * delegate commands are executed instead. The assumption is that any commands that
     * depend on the assembly framework will not work without it, and ideally should not
     * even be used for any reason if the framework is unavailable.
     *
     * @param commands
     * @param matlabRoot
     */
    Command createAssemblyFrameworkCommand(String matlabRoot, CommandErrorHandler handler, Command... commands);

    /**
     * Creates a command, that when executed, will register an uninstaller in the user's native
     * preferences store appropriate for information from the native Windows registry named
     * {@code registryKeyName}. The uninstaller, once registered, will appear in the Control
     * Panel.
     * <p/>
     * <p>Note that the native preferences store name must, along with {@code productVersion}
     * uniquely identify this product. A reinstall of a product already present with the same
     * values would only update, not introduce a second entry in the control panel.
     *
     * @param registryKeyName  non-null, the name of the product registry key appropriate for the
     *                         native windows registry. Determines native user preferences node name.
     * @param displayName      non-null, the name of the product to display in the control panel.
     * @param productVersion   non-null, the product version to display in the control panel.
     * @param installLocation  non-null, the install location to display in the control panel.
     * @param executablePath   non-null, the custom uninstaller executable.
     * @param releaseStatement non-null, the release statement will show up in Add/Remove
     *                         Programs.
     * @param licenseString    non-null, the MATLAB license number string.
     * @return non-null, a {@link com.mathworks.install.command.Command} that when executed,
     *         registers the uninstaller in the appropriate native store. We use the term 'uninstall statement' to mean
     *         the full command in the control panel to run the MATLAB uninstaller.
     */
    Command createRegisterUninstallerCommand(String registryKeyName,
                                             String displayName,
                                             String productVersion,
                                             String installLocation,
                                             String executablePath,
                                             String releaseStatement,
                                             String licenseString);

    /**
     * Creates a command, that when executed, will register an uninstaller in the user's native
     * preferences store appropriate for information from the native Windows registry named
     * registryKeyName. The uninstaller, once registered, will appear in the Control
     * Panel.
     * <p/>
     * <p>Note that the native preferences store name must, along with {@code productVersion}
     * uniquely identify this product. A reinstall of a product already present with the same
     * values would only update, not introduce a second entry in the control panel.
     *
     * @param registryKeyName  non-null, the name of the product registry key appropriate for the
     *                         native windows registry. Determines native user preferences node name.
     * @param displayName      non-null, the name of the product to display in the control panel.
     * @param productVersion   non-null, the product version to display in the control panel.
     * @param installLocation  non-null, the install location to display in the control panel.
     * @param executablePath   non-null, the custom uninstaller executable.
     * @param releaseStatement non-null, the release statement will show up in Add/Remove
     *                         Programs.
     * @param licenseString    non-null, the MATLAB license number string.
     * @return non-null, a {@link com.mathworks.install.command.Command} that when executed,
     *         registers the uninstaller in the appropriate native store. We use the term 'uninstall statement' to mean
     *         the full command in the control panel to run the MATLAB uninstaller.
     */
    Command createRegisterNextGenUninstallerCommand(String registryKeyName,
                                                    String displayName,
                                                    String productVersion,
                                                    String installLocation,
                                                    String executablePath,
                                                    String releaseStatement,
                                                    String licenseString);

    /**
     * Returns a command that registers the matlab and mex file path.
     *
     * @return the command that registers the matlab file path.
     */
    Command createRegisterApplicationCommand(RegisterAppPath appPath);

    Command createOLEAutomationCommand(String name,
                                       String version,
                                       String binPath);

    Command createInsertPathIntoSystemPathCommand(String nativeDatabaseName,
                                                  String installLocation,
                                                  BooleanHolder cancelInstall);

    /**
     * Copies file to the system directory appropriate for the operating system. (On Windows,
     * c:\windows\system32; otherwise the CWD.)
     *
     * @param osSuffix
     * @param fileNames
     */
    Command createCopyFilesToSystemDirectoryCommand(String osSuffix, String... fileNames);

    /**
     * Copies the directory structure represented by the root {@code source} to the
     * {@code destination} directory.
     *
     * @param source            the file/directory to be copied.
     * @param destination       the destination of copied files.
     * @param additionalChecker checks our source files before attempting a copy.
     * @return a command that will perform the copy operation.
     */
    Command createCopyFilesToInstallationCommand(String source, String destination, FilenameFilter additionalChecker);

    /**
     * Copies a file to the provided directory under the supplied name.
     *
     * @param source   does not have to exist.
     * @param destDir  directory to copy under, does not have to exist.
     * @param destName
     */
    Command createCopyFileToDirectoryCommand(File source, String destDir, String destName);

    /**
     * Creates a desktop shortcut.
     *
     * @param workingDir       - file path
     * @param shortcutFilename - fully qualified file path
     * @param target           - file to launch
     * @param commandLine      - extra command-line arguments
     * @param iconFile         - full file path
     * @param whenToRunWindows
     */
    Command createDesktopShortcutCommand(String workingDir,
                                         String shortcutFilename,
                                         String target,
                                         String commandLine,
                                         String iconFile,
                                         boolean whenToRunWindows);

    /**
     * Creates a desktop shortcut.
     *
     * @param workingDir       - file path
     * @param shortcutFilename - fully qualified file path
     * @param target           - file to launch
     * @param commandLine      - extra command-line arguments
     * @param iconFile         - full file path
     * @param whenToRunWindows
     * @param admin            true for "Run as Administrator", false for default.
     */
    Command createDesktopShortcutCommand(String workingDir,
                                         String shortcutFilename,
                                         String target,
                                         String commandLine,
                                         String iconFile,
                                         boolean whenToRunWindows,
                                         boolean admin);

    /**
     * @param startMenuShortcutFolder
     * @param workingDir
     * @param shortcutFilename
     * @param targetExe
     * @param commandLine
     * @param iconFilename
     * @param description
     * @param whenToRunWindows
     */
    Command createStartMenuShortcutCommand(String startMenuShortcutFolder,
                                           String workingDir,
                                           String shortcutFilename,
                                           String targetExe,
                                           String commandLine,
                                           String iconFilename,
                                           boolean description,
                                           boolean whenToRunWindows);

    /**
     * @param startMenuShortcutFolder
     * @param workingDir
     * @param shortcutFilename
     * @param targetExe
     * @param commandLine
     * @param iconFilename
     * @param description
     * @param whenToRunWindows
     * @param admin            true for "Run as Administrator", false for default.
     */
    Command createStartMenuShortcutCommand(String startMenuShortcutFolder,
                                           String workingDir,
                                           String shortcutFilename,
                                           String targetExe,
                                           String commandLine,
                                           String iconFilename,
                                           boolean description,
                                           boolean whenToRunWindows,
                                           boolean admin);

    Command createFileAssociationsCommand(int[] fais);

    /**
     * Returns a copy of the command used to write the license file.
     *
     * @return the command that writes the license file.
     */
    Command createWriteLicenseFileCommand(final InstallOption option);

    /**
     * Returns the command to install the license manager service.
     *
     * @return the command to install the license manager service.
     */
    Command createInstallLicenseManagerServiceCommand(final InstallOption option,
                                                      final Service cfg);

    /**
     * Command to create a symbolic link from the given filename to the matlab startup script.
     *
     * @return non-null {@code Command}.
     */
    Command createSymbolicLinkCommand(InstallOption option, String matlabVersion);

    /**
     * Command to delete preferences of any existing MATLAB Installation
     *
     * @return Command that can be executed to delete preferences.
     */
    Command createDeletePreferencesCommand(InstallOption option);

    /**
     * Command to write the MATLAB install_configuration.xml file to disk.
     *
     * @param persistence read content to write from it.
     * @param cfg         don't change anything as a result of writing. Just read it.
     * @return an executable {@link Command} that will write the config file.
     */
    Command createWriteInstallConfigurationCommand(InstallConfigurationPersistence persistence,
                                                   InstallConfiguration cfg);

    /**
     * @param persistence read content to write from it.
     * @param cfg         don't change anything as a result of writing. Just read it.
     * @param location    the location where install_configuration.xml file will be saved.
     * @return an executable {@link Command} that will write the config file.
     */
    Command createWriteInstallConfigurationCommandToLocation(InstallConfigurationPersistence persistence,
                                                             InstallConfiguration cfg, File location);

    /**
     * @return A generate classpath command.
     */
    Command createGenerateClasspathCommand();

    Command createSharedDocCommand();

    /**
     * Creates a marker file deletion command.
     *
     * @return Command that deletes the marker file.
     */
    Command createDeleteMarkerFileCommand();

    Command createRegisterUninstallerForUserAppCommand(String registryKeyName,
                                                       String displayName,
                                                       String productVersion,
                                                       String installLocation,
                                                       String executablePath,
                                                       String releaseStatement,
                                                       String mhClientGuid);

    Command[] getAdditionalApplicationSpecificCommands(Properties props);

    Command createUpdateJITFileCommand(InstallOption installOption, LicenseNumberProvider licenseNumberProvider);

    Command createRunMdwasInstallerCommand(String matlabRoot, String... drives);

    Command createDesktopServiceSetupCommand(OnlineLicensingDataProvider onlineLicensingDataProvider);
}
