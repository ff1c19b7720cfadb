/*
 * A SoftwareManager that installs, updates and uninstalls products between directories, consulting
 * an InstallFlowControlHandler and reporting to InstallStatusObservers. Around those calls it
 * answers queries about installed and selected products, products that depend on ones being
 * uninstalled, and total work units. It also runs overwrite checks and holds the install and
 * uninstall options chosen for the run.
 */
package com.mathworks.install;

import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.Platform;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public interface Installer extends SoftwareManager{

    

    public void install(File sourceDir, File destDir, InstallFlowControlHandler cancelHandler, InstallStatusObserver... installStatusObservers) throws IOException, InterruptedException;

    /**
     * Only update takes a Platform.
     */
    public void update(File sourceDir, File destDir, InstallFlowControlHandler cancelHandler, Platform platform, InstallStatusObserver... observers) throws IOException, InterruptedException;

    public void uninstall(File installDir, InstallFlowControlHandler cancelHandler, InstallStatusObserver... installStatusObservers) throws IOException, InterruptedException;
    
    public Product[] getProductsThatDependOnProductsToBeUninstalled(File installDir);

    public AvailableProduct[] getAvailableProductsAlreadyInstalled(File location);

    /**
     * The professional-installer variant also takes a location string; both take the products as
     * varargs.
     */
    public InstallOption[] getInstallOptionsForCurrentProductSelection(
            Product... InstallableProductsToBeInstalledAgain);
    
    public InstallOption[] getInstallOptionsForCurrentProductSelectionForProfessionalInstaller(
            String location, Product... InstallableProductsToBeInstalledAgain);

    public void setInstallOptions(InstallOption[] selectedInstallOptions);
    
    public InstallOption[] getInstallOptions();

    public AvailableProduct[] getSelectedProductsAlreadyInstalled(File location);

    public long getUninstallTotalUnits(File location);

    public long getInstallTotalUnits(File location);

    public InstallOption getDefaultPreferencesOption();

    public void setUninstallOptions(InstallOption... selectedUninstallOptions);

    /**
     * A folder that cannot be overwritten is reported by throwing
     * InvalidInstallationFolderException, not by a return value.
     */
    public void checkIfOverwritePossible(File installlocation) throws InvalidInstallationFolderException;

    public boolean canActivate(InstallConfiguration currentConfiguration);


	/**
	 * Setter and getter pair for whether a minimal product note is shown.
	 */
	public void setShowMinimalProductNote(boolean b);
	
	public boolean getShowMinimalProductNote();
	
	public boolean isAllInstallableProductsSelected();

    public com.mathworks.install.InstallableProduct[]
            getAllInstalledProductsForUpdate(File locationLoc);

    public boolean isPolyspaceInstallation();	
	
	public boolean shouldSkipMatlabRunningCheck();

	public Map<AvailableProduct, InstallableProduct> getAvailableProductMap();
}
