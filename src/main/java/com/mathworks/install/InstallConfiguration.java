/*
 * Per-installation policy that the installer consults at each stage. It covers default folders and
 * usage strings, and Command arrays for shortcuts, application and uninstaller registration,
 * desktop service setup, and pre-install, post-install and post-uninstall steps. It also handles
 * activation and deactivation, setup notes, folder-change and typical-or-custom choices,
 * requirement checks and license agreement details. Most command methods receive a CommandFactory
 * and return a Command array.
 */
package com.mathworks.install;

import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.exception.InstallerRequirementNotSatisfiedException;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.OnlineLicensingDataProvider;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;
import com.mathworks.net.hyperlink.HyperlinkProvider;

import java.io.File;
import java.net.URL;
import java.util.Properties;

public interface InstallConfiguration {

    // Path String config
    String getDefaultDirectoryName(Platform localPlatform, Product[] products);

    /**
     * Usage string and usage id both depend on the locale and the newly installed products.
     */
    String getUsageString(String locale, Product[] newProducts);

    String getUsageId(String locale, Product[] newProducts);

    /**
     * Start menu shortcut methods take a Platform, while desktop shortcut methods take a target
     * directory path instead; a second pair exists with the same parameters.
     */
    Command[] createStartMenuShortcutCommands(
            CommandFactory commandFactory,
            InstallerRequirements requirements,
            Platform platform);

    Command[] createDesktopShortcutCommands(String dirPath,
            CommandFactory commandFactory,
            InstallerRequirements requirements);

    Command[] createDesktopShortcutForPolyspaceCommands(String dirPath,
            CommandFactory commandFactory,
            InstallerRequirements requirements);
    
    Command[] createStartMenuShortcutForPolyspaceCommands(
            CommandFactory commandFactory,
            InstallerRequirements requirements,
            Platform platform);

    Command[] createRegisterApplicationCommands(String dirPath,
            Product[] newProducts,
            CommandFactory commandFactory);

    Command[] createDesktopServiceSetupCommands(String dirPath,
            Product[] newProducts,
            CommandFactory commandFactory,
            OnlineLicensingDataProvider provider);

    Command[] createRegisterUninstallerCommands(String dirPath,
            Product[] newProducts,
            CommandFactory commandFactory,
            InstallerRequirements requirements);

    /**
     * Receives all products, whereas the older registration method receives only the new ones.
     */
    Command[] createRegisterNextGenUninstallerCommands(String installdir, Product[] allProducts,
            CommandFactory commandFactory, InstallerRequirements requirements);

    /**
     * The only command method that also takes a fik and an InstallConfigurationPersistence, the
     * interface that AbstractInstallConfigurationPersistence implements.
     */
    Command[] createInstallUninstallerCommands(String dirPath, String fik,
			Product[] newProducts,
			CommandFactory commandFactory,
			InstallConfigurationPersistence configurationPersistence);

	 /**
	  * Overloaded with the String array form declared further down, so callers choose between
	  * Properties and raw argument strings.
	  */
	 void activateInstallation(Properties args);
    
	String[] getSetupNotes(
		    File installDir,
		    InstallOption[] installOptions,
		    HyperlinkProvider hyperlinkProvider,
		    final String locale, final Installer installer);    

	String getInstallationPath(String locale);	

	/**
	 * Post-install commands get an IO and a Properties object besides the CommandFactory and
	 * ServiceFactory, while pre-install commands get only the two factories.
	 */
	Command[] getPostInstallCommands(String installPath, Product[] newProducts,
	        CommandFactory commandFactory, ServiceFactory serviceFactory,
	        IO io, Properties args);

	Command[] getPreInstallCommands(
			String dirPath, Product[] newProducts,
			CommandFactory commandFactory, ServiceFactory serviceFactory);
    
    Command[] getPostUninstallCommands(String installPath,
                                       Product[] newProducts,
                                       CommandFactory commandFactory,
                                       IO io);
    
	public boolean isSupported(String installPath);

	String getDefaultInstallationDirectory(Platform localPlatform, Product[] products);
    
	public boolean shouldAddCommandsForOptions(Product[] selectedProducts);    
	
	public boolean displayAssemblingProductProgressDialog();

	/**
	 * Takes the products being uninstalled and an array of activation properties file names for
	 * the given installation path.
	 */
	void deactivateInstallation(String installationPath, Product[] uninstallableProducts,
			String[] activationPropertiesFileName);

	void activateInstallation(String[] args);

	boolean canActivate(String installPath);
	
	String[] getAdditionalBaseNames();
		
	/**
	 * Already chosen uninstall options arrive as varargs, which may be empty, and the result is a
	 * new InstallOption array.
	 */
	InstallOption[] getUninstallOptions(String installPath,
	        Product[] selectedUninstallProducts, InstallOption... uninstallOptions);
		
	boolean shouldAllowFolderChangeIfAlreadyInstalled(
		final Platform local);
		
	/**
	 * Looks up the application location through the Registry, starting from a DLL location and the
	 * products.
	 */
	String getApplicationLocation(Registry registry, String dllLocation,
            Product[] products);

	
	/**
	 * Checks whether a given location is the one stored in the Registry for these products.
	 */
	boolean isApplicationLocationStoredInRegistry(
	        Registry registry, String location, Product[] productContainer);

	boolean canChooseTypicalOrCustom();
	
	/**
	 * Decides from platform, registry and installer state whether the user may change the install
	 * folder.
	 */
	boolean canChangeFolder(final Platform platform,
        final Registry registry, Installer installer);
	
    /**
     * Builds symbolic link commands for products being uninstalled, for a location, under a single
     * uninstall option.
     */
    public Command[] createSymbolicLinkCommands(Product[] uninstallableProducts, String location, InstallOption uninstallOption, CommandFactory commandFactory);
    
    boolean alwaysUseDefaultInstallFolderModel(String installationPath, Product[] products);

	/**
	 * Both requirement checks report failure by throwing InstallerRequirementNotSatisfiedException
	 * rather than returning a flag.
	 */
	void checkInstallerRequirements(InstallerRequirements installRequirements) throws InstallerRequirementNotSatisfiedException;
	
	void checkUninstallerRequirements(InstallerRequirements uninstallerRequirements) throws InstallerRequirementNotSatisfiedException;

	/*
	 This method returns the URL pointing to the license agreement.
	 */
	URL getLicenseAgreementURL();

	/*
	Returns whether the installer displays a license agreement to the customer
	*/
	boolean requiresLicenseAgreement();

	/*
	Returns hyperlink client identifier associated with this product
	*/
	String getHyperlinkClientIdentifier();
}
