/*
 * Supplies default install options and uninstall options for given products, plus preferences and
 * JIT license options.
 */
package com.mathworks.install;

public interface InstallOptionProvider {
    public InstallOption[] getDefaultInstallOptions(Product[] products);

    public InstallOption getDefaultPreferencesOption();

    public InstallOption[] getUninstallOptions(Product[] products);
    
    public InstallOption getJITLicenseOption(String context);
}
