/*
 * Builds the default install directory by joining a native-supplied application directory with a
 * product subdirectory that subclasses pick from the stored configuration and the selected
 * products.
 */
package com.mathworks.install_impl;

import com.mathworks.install.DefaultDirectoryProvider;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.Product;

import java.io.File;

abstract class AbstractDefaultDirectoryProvider implements DefaultDirectoryProvider
{
    /**
     * Stays null when the no-argument constructor is used; it is then passed to
     * getProductDirectory as null.
     */
    private InstallConfiguration installConfiguration = null;

    protected AbstractDefaultDirectoryProvider() {
    }
    
    protected AbstractDefaultDirectoryProvider(InstallConfiguration installConfiguration) {
        this.installConfiguration = installConfiguration;
    }
    
    /**
     * Final, so subclasses change only the child path, never how it is joined to the parent.
     */
    public final File getDefaultDirectory(Product[] productsSelectedForInstallation)
    {
        return new File(getApplicationDirectory(), getProductDirectory(installConfiguration, productsSelectedForInstallation));
    }

    protected abstract String getProductDirectory(InstallConfiguration installConfiguration, Product[] productsSelectedForInstallation);
    /**
     * Implemented in native code; its result becomes the parent of the default directory.
     */
    public native String getApplicationDirectory();
}
