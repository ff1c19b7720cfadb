package com.mathworks.install;

import com.mathworks.instutil.JNIException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Instances of classes implementing this interface can build one or more
 * Installers.
 * 
 * The lifecycle is as follows:
 * 1. Build the Installer for the correct mode (install or uninstall) by 
 *    calling either {@linkplain #buildInstaller} or {@linkplain #buildInstallerForUninstaller}.
 *    For a regular install, validate the FIK first and pass the results to buildInstaller.
 * 2. Load archives
 *    Load XML archives, optionally adding them to an existing installer.
 * 
 */
public interface InstallerBuilder extends SoftwareManagerBuilder {

	public Installer buildInstaller(ValidatedFik fik);

	public Installer buildInstallerForUpdates();

	public Installer buildInstallerForUninstaller(File installDir) throws InvalidInstallationFolderException;

	void addArchives(File[] xmlArchives, Installer existingInstaller,
	        ValidatedFik fik);

	public ValidatedFik validateFik(String fik) throws InvalidFikException, WrongReleaseFikException;

	public void clearCachedProducts();

	public void clearCachedComponents();

	Installer buildInstallerForProducts(String[] productCodes);
	
	public void loadNativeLibrary(String pathToDll) throws JNIException;

    public void loadFileListData(File installDir)
            throws IOException, ExecutionException, XMLParseException,
            InterruptedException;
    
    void resetAndDeselectOlderVersionsOfSelectedProducts(Installer installer);
}
