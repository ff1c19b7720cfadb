/*
 * Supplies a null product subdirectory to the base default-directory computation, ignoring
 * configuration and products.
 */
package com.mathworks.install_impl;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.Product;

public class ApplicationFolderProvider extends AbstractDefaultDirectoryProvider
{
    protected String getProductDirectory(InstallConfiguration config, Product[] products)
    {
        return null;
    }

}
