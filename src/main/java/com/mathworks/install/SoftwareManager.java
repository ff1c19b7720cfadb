package com.mathworks.install;

import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface SoftwareManager {
    
    // *************************************************************************
    //
    // Public Interface
    //
    
    /**
     * Get a relatively good guess about the space required to install.
     *
     * @return Bytes required.
     */
    public long getBytesRequired(File rootDirectory);
    
    /**
     * Get the actual size of the download.
     * 
     * @param rootDirectory The location we will install to. This is needed for knowing
     *      about what prereq products are already downloaded. May be null, and an
     *      approximation will be returned.
     * @return Download size in bytes.
     */
    public long getDownloadSize(File rootDirectory);
    
    /**
     * Compare product's date against a given folder.
     * 
     * @param product
     * @param rootFolder
     * @return true if the installed product has a newer date than the available product.
     */
    public boolean folderContainsNewerVersion(AvailableProduct product, File rootFolder);
    
    /**
     * Add product to the manager.
     * 
     * @param product
     */
    public void addProduct(Product product);
    
    /**
     * Determine what products are available for installation.  This includes all controlling and
     * non-controlling products.  The elements of the array are guaranteed to be AvailableProduct 
     * objects, as opposed to just basic Product objects.
     * 
     * @return Array of products.
     */
    public AvailableProduct[] getAvailableProducts();
    
    /**
     * Gets all AvailableProducts that are selected.
     */
    public AvailableProduct[] getSelectedAvailableProducts();
    
    /**
     * Whether any controlling product is selected.
     */
    public boolean isAnyControllingProductSelected();
    /**
     * 
     * @return array of incompatible Products, if none found, returns empty array
     */
    public AvailableProduct[] getIncompatibleProducts(File matlabRoot);

    
    /**
     * The primary trigger for the download engine. This will download all selected products
     * based on the selected platforms.
     * 
     * @param sourceDirectory This is the location where the resources should be downloaded
     *      to.
     * @param handler A callback for any errors or information to be reported to the user.
     * @param observers An optional observer to pass information about progress and status 
     *      information that occurs in the installation process. Can be null.
     */
    public void download(File                    sourceDirectory,
                         InstallFlowControlHandler handler,
                         InstallStatusObserver...  observers) throws IOException,
                                                                     InterruptedException;
    
    /**
     * Get the list of products that we depend on. That is, the selections made demand that we are also
     * installing the products within this list.
     * 
     * If the purpose of the installation is to merge with and expand from a set of current (or older)
     * products then this list will only contain currently installed and available products.
     * 
     * If the purpose of the installation is to make a new installation distinctly separate from any
     * other matlab installation, then this will contain previous releases of the software required (eg.
     * if we select to install MATLAB and Simulink, we may depend on the Simulink_optimization package
     * from a previous release.
     * 
     * @return The list of dependencies that must be installed or still validly exist before we can
     *      activate the 'Install' button.
     */
    public Product[]  getDependencies();
    
    /**
     * On a merge install or update, (or any sort of activation which occurs on a previous matlab installation)
     * the 'Next' button will only be activated if the products which must be installed exist and are up to
     * date. This method retrieves the arguments which will help make that determination; as such, even a
     * "false" return value should be valid and useful. 
     * 
     * @param MATLABdirectory
     * @return An array of the products that can support the dependencies required, or are up to 
     *      date with the component set. 
     */
    public Product[]  getDependencySatisfiers(File MATLABdirectory);
 
    /**
     * Collection all the components and their additional data for each of the strings
     * contained in the componentNames list.
     * 
     * @param componentNames This is the list of components names that this method
     *      should get information on.
     * @return A mapping of components and the components associated set of 
     *      instruction codes.
     */
    public Map<InstallableProduct, List<ComponentData>> getInstructionSetComponents(List<String> componentNames);

    /**
     * Can we select some products that already exist in the MATLABdirectory?
     * 
     * @return boolean of our ability to select already downloaded products.
     */
    public boolean canSelectIfAlreadyDownloaded();

    /**
     * @return String representing the current number of products selected for install
     */
    public String getProductDescription();
}
