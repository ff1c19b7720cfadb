/*
 * Records a folder path in the registry under the AssemblyFolders key in HKEY_LOCAL_MACHINE.
 * execute writes the path as the default value of a subkey. undo calls a value-matching delete on
 * that same subkey and value. The subkey is the fixed prefix plus keyLocation, and the value is
 * folderPath resolved against the installation root. execute and undo both build these through the
 * same two helpers, so they agree for the same root.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.Command;
import com.mathworks.instutil.Registry;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;

public final class RegisterAssemblyFolderCommand implements Command {

	/**
	 * Ends in a backslash so keyLocation can be appended directly to form a child key.
	 */
	public static final String ASSEMBLY_FOLDERS_SUBKEY = "SOFTWARE\\Microsoft\\.NETFramework\\AssemblyFolders\\";
	private final Registry registry;
    private final String keyLocation;
    private final String folderPath;
    private final AppLogger appLogger;
    
    public RegisterAssemblyFolderCommand(final Registry registry, final String keyLocation, final String folderPath, AppLogger appLogger) {
        this.registry = registry;
        this.keyLocation = keyLocation;
        this.folderPath = folderPath;
        this.appLogger = appLogger;
    }
    
	@Override
    public void execute(final String archDir, final File installationRoot, final InstallFlowControlHandler instFrame) throws IOException, InterruptedException {
		final String assemblyFoldersSubKey = getAssemblyFoldersKey();
		final String fullFolderPath = getFullPathToAssemblyFolder(installationRoot);
        appLogger.logMsg("setting HKEY_LOCAL_MACHINE\\" + assemblyFoldersSubKey + " to " + fullFolderPath);
        // The empty value name addresses the key's default value rather than a named one.
        registry.setRegKeyValue("HKEY_LOCAL_MACHINE", assemblyFoldersSubKey, "", fullFolderPath);
    }


    private String getFullPathToAssemblyFolder(File installationRoot) {
        // Example: root C:\inst and folderPath bin\assemblies give C:\inst\bin\assemblies.
        return new File(installationRoot, folderPath).getAbsolutePath();
    }

    @Override
    public void undo(final String archDir, final File installationRoot, final InstallFlowControlHandler instFrame) throws IOException, InterruptedException {
        final String assemblyFoldersSubKey = getAssemblyFoldersKey();
        final String value = getFullPathToAssemblyFolder(installationRoot);
        appLogger.debugMsg("deleting HKEY_LOCAL_MACHINE\\" + assemblyFoldersSubKey);
        // Passes the recomputed folder path so the delete is tied to the value execute stored.
        registry.deleteRegKeyIfValueMatches("HKEY_LOCAL_MACHINE", assemblyFoldersSubKey, "", value);
    }

	private String getAssemblyFoldersKey() {
		// Example: keyLocation Lib1 gives SOFTWARE\Microsoft\.NETFramework\AssemblyFolders\Lib1.
		return ASSEMBLY_FOLDERS_SUBKEY + keyLocation;
	}
}
