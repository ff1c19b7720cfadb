/*
 * Creates an Installer or an uninstaller from a fik and installable products.
 */
package com.mathworks.install;

public interface InstallerFactory {

	Installer createInstaller(String fik, InstallableProduct[] installableProdsFromResults);

	Installer createUnInstaller(String fik, InstallableProduct[] installableProductsFromResults);
    
}
