/*
 * Hands out arrays of Command objects for each stage around installing and uninstalling products:
 * before and after install, with or without install options, and before and after uninstall. A
 * separate next-generation post-install variant also exists. The two override methods take plain
 * Product arrays instead of InstallableProduct varargs.
 */
package com.mathworks.install;

import com.mathworks.install.command.Command;

public interface CommandContainer {

    public Command[] getPreInstallCommands(InstallableProduct... newProducts);

    public Command[] getPostInstallCommands(
            InstallOption[] installOptions, InstallableProduct... newProducts);
    
    Command[] getPostInstallCommandsNextGen(InstallOption[] installOptions,
            InstallableProduct... newProducts);

    public Command[] getPostInstallCommands(InstallableProduct... newProducts);

    public Command[] getPreUninstallCommands(InstallOption[] uninstallOptions,
            InstallableProduct... products);

    public Command[] getPostUninstallCommands(InstallOption[] uninstallOptions,
            InstallableProduct... products);
    
    public Command[] getPreUninstallCommandOverride(InstallOption[] installOptions,
                                                    Product[] newProducts);

    public Command[] getPostUninstallCommandOverride(InstallOption[] installOptions,
                                                     Product[] newProducts);
}
