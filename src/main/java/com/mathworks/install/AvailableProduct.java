/*
 * A Product with selection, overwrite and installed flags, an install check, download size and
 * alternative dependencies.
 */
package com.mathworks.install;

public interface AvailableProduct extends Product {
    public boolean isSelected();

    public void setSelected(boolean b);

    public void setOverwrite(boolean overwrite);

    public boolean canInstall();

    public long getDownloadSize();

    public void setInstalled(boolean b);

    public boolean isInstalled();
    
    public Product[] getAltDependencies();
}
