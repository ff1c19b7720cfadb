/*
 * Builds the Windows install and uninstall commands. Most factory methods pair a FileProcessor,
 * such as a DLL registerer, file copier or shortcut creator, with a ProcessFilesCommand, or pair a
 * service processor with a ProcessServicesCommand. The rest construct registry, assembly or
 * configuration commands directly from the injected collaborators. Shortcut and system-directory
 * work goes through private inner classes that call this class's native methods, so each of those
 * helpers needs an enclosing factory instance. No factory method runs anything itself; each only
 * returns a Command for the caller to execute or undo.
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
import com.mathworks.install.command.DesktopShortcuts;
import com.mathworks.install.command.DirectoryResolver;
import com.mathworks.install.command.DotNetFramework;
import com.mathworks.install.command.FileProcessor;
import com.mathworks.install.command.StartMenuShortcuts;
import com.mathworks.install.command.SystemDirectoryProvider;
import com.mathworks.install.service.Service;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.ProcessExecutor;
import com.mathworks.instutil.Registry;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

///////////////////////////////////////////////////////////////////////////////////////
// Note: provideCommandFactory() returns an implementation of CommandFactory that
// extends AbstractCommandFactory and provides some common commands.
///////////////////////////////////////////////////////////////////////////////////////
final class CommandFactoryWindows extends AbstractCommandFactory
{
    /**
     * Handed to the DLL registerers, FileAssociationsCommand and StartMdwasInstaller; nothing in
     * this class calls it directly.
     */
    private final ProcessExecutor processExecutor;
    /**
     * Shared by every DllRegisterer this factory builds. When CommandModule creates this factory,
     * this is the manager's multi-threaded executor, not the single-thread executor from
     * provideExecutorService.
     */
    private final ExecutorService executorService;
    /**
     * Also passed to the superclass constructor, and kept here for the file copiers, start menu
     * shortcuts, the license file command and the preferences command.
     */
    private final IO io;
    private final Registry registry;
    private final DotNetFramework dotNetFramework;
    private final AppLogger appLogger;
    private final FilePermissions filePermissions;
    private final Machine machine;
    /**
     * Used only by the system PATH insertion and file association commands.
     */
    private Platform platform;
    /**
     * Used only by the license file command.
     */
    private UsageDataCollector usageDataCollector;

	/**
	 * Guice can inject this constructor, and CommandModule also calls it directly with the
	 * multi-threaded executor.
	 */
	@Inject
    public CommandFactoryWindows(ProcessExecutor processExecutor, ExecutorService executorService, IO io, Registry registry,
                                 DotNetFramework dotNetFramework, AppLogger appLogger, FilePermissions filePermissions,
                                 Machine machine, Platform platform, ApplicationSpecificCommand applicationSpecificCommand,
								 UsageDataCollector usageDataCollector)
    {
        // io and appLogger go to the superclass as well as to the fields below, so both levels
        // hold the same instances.
        super(io, appLogger, applicationSpecificCommand);
        this.processExecutor = processExecutor;
        this.executorService = executorService;
        this.io = io;
        this.registry = registry;
        this.dotNetFramework = dotNetFramework;
        this.appLogger = appLogger;
        this.filePermissions = filePermissions;
        this.machine = machine;
        this.platform = platform;
        this.usageDataCollector = usageDataCollector;
    }

    /**
     * Each call makes a fresh empty dllPaths list, so the registerer gets no caller-supplied
     * paths; the overload below takes the caller's list instead.
     */
    public Command createRegisterDllsCommand(String rootDirectory, String... filesToRegister)
    {
        List<String> dllPaths = new ArrayList<String>();
        SystemDirectoryProvider sysDirProvider = new MySystemDirectoryProvider();
        FileProcessor dllRegisterer = new DllRegisterer(processExecutor, executorService, sysDirProvider, appLogger, dllPaths);
        return new ProcessFilesCommand(dllRegisterer, rootDirectory, filesToRegister);
    }

    /**
     * Same as createRegisterDllsCommand, except that the caller's dllPaths list is passed to
     * DllRegisterer in place of a new empty one.
     */
    public Command createRegisterDllsWithPathsCommand(String rootDirectory, List<String> dllPaths,
                                                      String... filesToRegister)
    {
        SystemDirectoryProvider sysDirProvider = new MySystemDirectoryProvider();
        FileProcessor dllRegisterer = new DllRegisterer(processExecutor,
                                                        executorService,
                                                        sysDirProvider,
                                                        appLogger,
                                                        dllPaths);
        return new ProcessFilesCommand(dllRegisterer, rootDirectory, filesToRegister);
    }

    /**
     * Native method returning the system directory path as a string. Both private directory
     * helpers below call it on every lookup and wrap the result in a File, so nothing is cached.
     */
    private native String nativeGetSystemDirectory();

    /**
     * No root directory is taken here. The files are tied to a SystemDirectoryResolver, which
     * ignores whatever root it is handed and always returns the native system directory.
     */
    public Command createRegisterSystemDllsCommand(String... filesToRegister)
    {
        List<String> dllPaths = new ArrayList<String>();
        SystemDirectoryProvider sysDirProvider = new MySystemDirectoryProvider();
        FileProcessor dllRegisterer = new DllRegisterer(processExecutor, executorService, sysDirProvider, appLogger, dllPaths);
        return new ProcessFilesCommand(new SystemDirectoryResolver(), dllRegisterer, filesToRegister);
    }

    /**
     * The three service factories differ only in the processor given to ProcessServicesCommand:
     * remove, stop or install.
     */
    public Command createRemoveServicesCommand(Service... services)
    {
        return new ProcessServicesCommand(new RemoveServiceProcessor(), services);
    }

    public Command createStopServicesCommand(Service... services)
    {
        return new ProcessServicesCommand(new StopServiceProcessor(), services);
    }

    public Command createInstallServicesCommand(Service... services)
    {
        return new ProcessServicesCommand(new InstallServiceProcessor(), services);
    }

    /**
     * rootDirectory goes both to the installer itself and to ProcessFilesCommand.
     */
    public Command createInstallAssemblyFilesCommand(String rootDirectory, String... filenames)
    {
        FileProcessor installer = new AssemblyFileInstaller(dotNetFramework, rootDirectory, appLogger);
        return new ProcessFilesCommand(installer, rootDirectory, filenames);
    }

    public Command createRegisterAssemblyFolderCommand(String rootDirectory, String installFolderAbbreviatedName)
    {
        return new RegisterAssemblyFolderCommand(registry, rootDirectory, installFolderAbbreviatedName, appLogger);
    }

    /**
     * The registry path, error handler and nested commands are passed straight through, together
     * with the DotNetFramework instance that CommandModule binds as a singleton.
     */
    public Command createAssemblyFrameworkCommand(String registryPath, CommandErrorHandler errorHandler, Command... commandsToExecute)
    {
        return new AssemblyFrameworkCommand(dotNetFramework, registryPath, errorHandler, commandsToExecute);
    }

    public Command createRegisterUninstallerCommand(String displayName,
                                                    String productKey, String displayVersion, String publisher,
                                                    String installLocation, String uninstallString, String iconPath)
    {
        return new RegisterUninstallerCommand(registry, displayName, productKey, displayVersion, publisher, 
                                              installLocation, uninstallString, iconPath, appLogger);
	}

    /**
     * Takes the same arguments as createRegisterUninstallerCommand and differs only in the command
     * class it builds.
     */
    public Command createRegisterNextGenUninstallerCommand(String displayName, String productKey, String displayVersion,
                                                       String publisher, String installLocation, String uninstallString,
                                                       String iconPath)
    {
        return new RegisterNextGenUninstallerCommand(registry, displayName, productKey, displayVersion, publisher,
                                              installLocation, uninstallString, iconPath, appLogger);
	}

    public Command createRegisterApplicationCommand(RegisterAppPath registerAppPath)
    {
        return new RegisterApplicationCommand(registry, appLogger, registerAppPath);
    }

    public Command createOLEAutomationCommand(String typeLibKey, String typeLibPath, String typeLibVersion)
    {
        return new OLERegisterCommand(typeLibKey, typeLibPath, typeLibVersion, appLogger);
    }

    /**
     * The directory, old path and holder are passed through unchanged, along with the shared
     * registry, logger and platform.
     */
    public Command createInsertPathIntoSystemPathCommand(String pathinstallDirectory,
                                                         String oldPath,
                                                         BooleanHolder outputBooleanHolder)
    {
        return new InsertPathIntoSystemPathCommand(pathinstallDirectory, oldPath, registry, appLogger, platform,
                                                   outputBooleanHolder);
    }

    /**
     * The copier takes its directory from SystemDirectoryResolver, so it points at the native
     * system directory whatever root that resolver is given.
     */
    public Command createCopyFilesToSystemDirectoryCommand(String rootDirectory, String... filesToCopy)
    {
        DirectoryResolver systemDirResolver = new SystemDirectoryResolver();
        FileProcessor fileCopier = new FileCopier(io, systemDirResolver, appLogger);
        return new ProcessFilesCommand(fileCopier, rootDirectory, filesToCopy);
    }

    /**
     * Only the root directory is given to ProcessFilesCommand, with no file names. The filter goes
     * to the FileCopier, together with a resolver built from relativeInstallDirectory.
     */
    public Command createCopyFilesToInstallationCommand(String rootDirectory, String relativeInstallDirectory,
                                                        final FilenameFilter filter)
    {
        DirectoryResolver installDirResolver = new InstallationRootDirectoryResolver(relativeInstallDirectory);
        FileProcessor fileCopier = new FileCopier(io, installDirResolver, filter, appLogger);
        return new ProcessFilesCommand(fileCopier, rootDirectory);
    }

    public Command createFileAssociationsCommand(int[] typeIndexes)
    {
        // The type indexes go to the command unchanged, with the logger, platform and process
        // executor.
        return new FileAssociationsCommand(typeIndexes, appLogger, platform, processExecutor);
    }

    @Override
    public Command createWriteLicenseFileCommand(InstallOption installOption)
    {
        return new InstallLicenseFileCommand(installOption, filePermissions, machine, io, usageDataCollector);
    }

    /**
     * Unlike createInstallServicesCommand, the processor here is InstallServiceProcessorWindows,
     * built with the install option, and exactly one service is passed.
     */
    @Override
    public Command createInstallLicenseManagerServiceCommand(InstallOption installOption, Service serviceToInstall)
    {
        return new ProcessServicesCommand(new InstallServiceProcessorWindows(installOption), serviceToInstall);
    }

    /**
     * Both arguments are ignored on this platform.
     */
    public Command createSymbolicLinkCommand(InstallOption installOption, String licenseFileDir)
    {
        // Do nothing
        return new NoOpCommand();
    }

    /**
     * The install option is ignored; the command needs only IO and the logger.
     */
    @Override
    public Command createDeletePreferencesCommand(InstallOption installOption)
    {
        return new DeletePreferencesCommand(io, appLogger);
    }

    public Command createWriteInstallConfigurationCommand(InstallConfigurationPersistence installConfigurationPersistence,
                                                          InstallConfiguration installConfiguration)
    {
        return new WriteInstallConfiguration(installConfigurationPersistence, installConfiguration);
    }

    public final Command createWriteInstallConfigurationCommandToLocation(InstallConfigurationPersistence
                                                                                     installConfigurationPersistence,
                                                                          InstallConfiguration installConfiguration,
                                                                          File configurationLocation)
    {
        return new WriteInstallConfigurationToLocation(installConfigurationPersistence, installConfiguration,
                                                       configurationLocation);
    }

    /**
     * Same argument list as createRegisterUninstallerCommand, with the icon passed as iconValue;
     * only the command class differs.
     */
    public Command createRegisterUninstallerForUserAppCommand(String displayName,
                                                              String productKey, String displayVersion, String publisher,
                                                              String installLocation, String uninstallString, String iconValue)
    {
		return new RegisterUninstallerForUserAppCommand(registry, displayName, productKey, displayVersion, publisher, 
			                                              installLocation, uninstallString, iconValue, appLogger);
	}

    /**
     * Defaults shortCutRunMinimized to true.
     */
    public Command createDesktopShortcutCommand(String rootDirectory, String shortcutFileName, String shortcutName,
                                                String applicationRelease, String comment, boolean isMATLAB)
    {
        return createDesktopShortcutCommand(rootDirectory, shortcutFileName, shortcutName,
                                            applicationRelease, comment, isMATLAB, true);
    }

    /**
     * Two names are in play. shortcutName becomes the .lnk file name the creator writes and later
     * looks up, while shortcutFileName is the file name handed to ProcessFilesCommand with the
     * root directory. For example, shortcutName "Tool" gives the creator "Tool.lnk".
     */
    public Command createDesktopShortcutCommand(String rootDirectory,String shortcutFileName, String shortcutName,
                                                String applicationRelease, String comment, boolean isMATLAB,boolean shortCutRunMinimized)
    {
        DesktopShortcuts desktopShortcutsImpl = new MyDesktopShortcuts();
        FileProcessor desktopShortcutCreator =
            new DesktopShortcutCreator(getShortcutFileName(shortcutName), applicationRelease, appLogger,
                                       desktopShortcutsImpl, comment, isMATLAB, shortCutRunMinimized);
        return new ProcessFilesCommand(desktopShortcutCreator, rootDirectory, shortcutFileName);
    }

    /**
     * Defaults inUse to true.
     */
    public Command createStartMenuShortcutCommand(String rootDirectory, String shortcutFileName, String shortcutName,
                                                  String applicationRelease, String solution, String comment, boolean isMATLAB, boolean shortCutRunMinimized)
    {
        return createStartMenuShortcutCommand(rootDirectory, shortcutFileName, shortcutName,
                                              applicationRelease, solution, comment, isMATLAB, shortCutRunMinimized, true);
    }

    /**
     * A new MyStartMenuShortcuts is built on each call. It holds no state of its own, only its
     * link to this factory for the native calls.
     */
    public Command createStartMenuShortcutCommand( String rootDirectory, String shortcutFileName, String shortcutName,
                                                  String applicationRelease, String solution, String comment, boolean isMATLAB,
                                                  final boolean shortCutRunMinimized, boolean inUse){
        StartMenuShortcuts startMenuShortcutsImpl;
        startMenuShortcutsImpl = new MyStartMenuShortcuts();

        FileProcessor startMenuShortcutCreator =
            new StartMenuShortcutCreator(getShortcutFileName(shortcutName), applicationRelease, solution, appLogger, io,
                                         startMenuShortcutsImpl, comment, isMATLAB, shortCutRunMinimized, inUse);

        return new ProcessFilesCommand(startMenuShortcutCreator, rootDirectory, shortcutFileName);
    }

    public Command createRunMdwasInstallerCommand(String rootDirectory, String... installers)
    {
        FileProcessor mdwasInstallator = new StartMdwasInstaller(processExecutor, appLogger);
        return new ProcessFilesCommand(mdwasInstallator, rootDirectory, installers);
    }

	/**
	 * Appends the shortcut extension, so "Tool" becomes "Tool.lnk". A null name yields "null.lnk",
	 * because string concatenation turns null into the text null.
	 */
	private static String getShortcutFileName(String name) {
		  return name + ".lnk";
	}

    /**
     * Non-static because nativeGetSystemDirectory is an instance native method; each call does a
     * fresh native lookup.
     */
    private class MySystemDirectoryProvider implements SystemDirectoryProvider
    {
        @Override
        public File getSystemDirectory()
        {
            return new File(nativeGetSystemDirectory());
        }
    }

    /**
     * The rootDirectory argument is ignored and every call returns the native system directory, so
     * the commands that use this resolver never depend on the root they pass.
     */
    private class SystemDirectoryResolver implements DirectoryResolver
    {
        @Override
        public File resolveDirectory(File rootDirectory)
        {
            return new File(nativeGetSystemDirectory());
        }
    }

    /**
     * Native shortcut writer. Its parameter order puts shortCutRunMinimized before the comment,
     * unlike StartMenuShortcuts, so MyStartMenuShortcuts reorders the arguments when it calls
     * this.
     */
    private native void createStartMenuShortcut(String targetPath, String shortcutName, String applicationRelease,
                                                String solution, boolean shortCutRunMinimized, String shortcutComment, boolean isMATLAB, boolean inUse);

    /**
     * Fills the caller's buffer with the folder path for a key; this class passes only "startmenu"
     * and "desktop". It is static, so it needs no factory instance.
     */
    private static native void getSpecialFolderPath(String type, StringBuffer path);

    /**
     * As in the start menu variant, shortCutRunMinimized comes before the comment here, and there
     * is no solution or inUse argument.
     */
    private native void createDesktopShortcut(String targetPath, String shortcutName, String applicationRelease,
                                              boolean shortCutRunMinimized, String comment, boolean isMATLAB);

	/**
	 * Returns the target path of the shortcut file at the given path. DesktopShortcutCreator
	 * treats a null result as no match and leaves the shortcut in place.
	 */
	private static native String getShortcutTarget(String shortcutFilePath);

    /**
     * Adapts StartMenuShortcuts to the enclosing factory's native calls and holds no state.
     */
    private class MyStartMenuShortcuts implements StartMenuShortcuts
    {
        @Override
        public void createShortcutInStartMenuFolder(File targetFile,
                                                    String shortcutFileName,
                                                    String applicationRelease,
                                                    String solution,
                                                    String comment,
                                                    boolean isMATLAB,
                                                    boolean shortCutRunMinimized, 
                                                    boolean inUse)
        {
            // Passes the target's absolute path and moves shortCutRunMinimized ahead of the
            // comment to match the native signature.
            createStartMenuShortcut(targetFile.getAbsolutePath(), shortcutFileName, applicationRelease,
                                    solution, shortCutRunMinimized, comment, isMATLAB, inUse);
        }

        @Override
        public File getStartMenuFolder()
        {
            // A fresh buffer on each call, filled in place by the native method and then turned
            // into a File.
            StringBuffer buffer = new StringBuffer();
            getSpecialFolderPath("startmenu", buffer);

            return new File(buffer.toString());
        }
		
        @Override
        public String getShortcutTargetPath(File shortcutFile)
        {
           // The absolute path keeps the native lookup independent of the current working
           // directory.
           return getShortcutTarget(shortcutFile.getAbsolutePath());
        }		
		
    }

    /**
     * Desktop counterpart of MyStartMenuShortcuts, using the "desktop" folder key.
     */
    private class MyDesktopShortcuts implements DesktopShortcuts
    {
        @Override
        public void createShortcutOnDesktop(File targetFile, String shortcutFileName, String applicationRelease,
                                            String shortcutComment, boolean isMATLAB,
                                            boolean shortCutRunMinimized)
        {
            // Reorders the arguments, because the native call takes shortCutRunMinimized before
            // shortcutComment.
            createDesktopShortcut(targetFile.getAbsolutePath(), shortcutFileName, applicationRelease,shortCutRunMinimized, shortcutComment, isMATLAB);
        }

        @Override
        public File getDesktopFolder()
        {
            StringBuffer buffer = new StringBuffer();
            getSpecialFolderPath("desktop", buffer);

            return new File(buffer.toString());
        }
		
		@Override
		public String getShortcutTargetPath(File shortcutFile)
		{		
           return getShortcutTarget(shortcutFile.getAbsolutePath());
		}
    }
}
