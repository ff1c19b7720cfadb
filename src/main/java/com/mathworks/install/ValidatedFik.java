package com.mathworks.install;

public interface ValidatedFik {
    /**
     * Returns the String representation for the FIK.
     * @return the FIK contained in this object
     */
    public String get();

    /**
     * Returns whether we are allowed to install from the given media
     * @return true if we can install, false otherwise
     */
    public boolean canActivate();

    /**
     * @param p The product that is desired
     * @param componentSize The size required for the component
     * @return Can we install the given product with the given size.
     */
    public boolean canInstall(Product p, long componentSize);

    /**
     * @return True if this validator requires a license file,
     *         false if it doesn't.
     */
    public boolean requiresLicenseFile();

    public boolean isJITEnabledFik();

    public boolean isTEUEnabledFik();
    
    /**
     * Get whether the FIK passed allow OLL installation
     * 
     * @return true if the fik permits OLL installation; false otherwise
     */
    public boolean isOllEnabledFik();

    // This simply returns all of the product numbers that this FIK supports
    public Integer[] getProducts();
}
