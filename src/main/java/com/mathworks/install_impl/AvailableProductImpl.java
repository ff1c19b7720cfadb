/*
 * Wraps an installable product with mutable selection, overwrite and installed flags. Every
 * descriptive query, such as number, base code, version, names, architecture, release, download
 * size and dependencies, is forwarded to the wrapped product or its product data. Selection starts
 * on except for product number zero, and canInstall requires both selection and permission to
 * overwrite.
 */
package com.mathworks.install_impl;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Product;

final class AvailableProductImpl implements AvailableProduct
{
    /**
     * Starts true; the constructor clears it for product number 0, and setSelected can change it
     * later.
     */
    private boolean isSelected = true;
    private final InstallableProduct installableProduct;
    /**
     * Defaults to true, so a selected product can be installed until setOverwrite(false) is
     * called.
     */
    private boolean canOverwrite = true;
    /**
     * Tracked separately, since canInstall does not consult it.
     */
    private boolean isInstalled = false;

    public AvailableProductImpl(final InstallableProduct installableProduct){
        this.installableProduct = installableProduct;
        // For example, a wrapper around product 0 reports isSelected() and canInstall() as false
        // until setSelected(true) is called.
        if (this.installableProduct.getProductData().getProductNumber() == 0) this.isSelected = false;
    }

    public boolean isSelected()
    {
        return isSelected;
    }
    
    public void setSelected(final boolean select)
    {
        isSelected = select;
    }

    public int getProductNumber()
    {
        return installableProduct.getProductData().getProductNumber();
    }

    public String getProductBaseCode()
    {
        return installableProduct.getProductData().getProductBaseCode();
    }

    public void setOverwrite(final boolean overwrite)
    {
        canOverwrite = overwrite;
    }

    public boolean canInstall()
    {
        // Both flags must hold: a selected product with overwrite set to false gives false.
        return isSelected() && this.canOverwrite;
    }

    public long getDownloadSize()
    {
        return installableProduct.getDownloadSize();
    }

    /**
     * Marks whether the product is already installed.
     */
    public void setInstalled(final boolean value)
    {
        isInstalled = value;
    }

    public boolean isInstalled()
    {
        return isInstalled;
    }

    public Product[] getAltDependencies()
    {
        return installableProduct.getAltDependencies();
    }

    public String getVersion()
    {
        return installableProduct.getProductData().getVersion();
    }

    public boolean isControlling()
    {
        return this.installableProduct.getProductData().isControlling();
    }

    public String getArchitecture()
    {
        return installableProduct.getProductData().getArchitecture();
    }

    public String getReleaseFamily()
    {
        return installableProduct.getReleaseFamily();
    }

    public String getReleaseDescription()
    {
        return installableProduct.getReleaseDescription();
    }

    public String getName()
    {
        return this.installableProduct.getProductData().getName();
    }

    public String getNameVersionReleaseAndReleaseDescription()
    {
        return installableProduct.getProductData().getNameVersionReleaseAndReleaseDescription();
    }

}
