package com.mathworks.install;

import com.mathworks.install.input.ProductData;

import java.util.List;

/**
 * A container that holds the information on those products which should be
 * affected by the delta data which defines an update request.
 *
 * The container also computes the size of an update or download requiring the
 * caller only to have set the correct state in advance.
 *
 * Components which should be updated are also stored in this data structure.
 * The code which gathers them is redundant with the code which determines
 * overall update size, so the component information is stored for redundant use
 * at other times also.
 */
public interface UpdateProductContainer {
    /**
     * Get the list of updated products.
     *
     * @return The products which are updated by the
     *      current UIS data and matching update descriptors.
     */
    public List<String> getUpdatedProductNames();

     /**
     * Get the base version of the update request data this container operates
     * on.
     */
    public String getBaseVersion();

    /**
     * Get the full collection of the products which need to be updated.
     */
    public ProductData getProductData();

    /**
     * Get the target update level.
     */
    public String getTargetUpdateLevel();

     /**
     * Set the state of the update product container by providing the delta
     * data. This should trigger a recalculation regarding the update
     * status of each product.
     */
    public void setUpdateProductData(ProductData productDeltas);

    /**
     * Sets the list of updatable components as the components with delta files
     * attached to them. This auto-downloadable list may differ from the set of
     * components actually installed.
     *
     * The activated products must have been trimmed to possibly update by this
     * point.
     */
    public void setUpdateComponentData(com.mathworks.install.input.ComponentData componentDeltas);

    /**
     * Translate all the components which have files to either delete, update,
     * or specify pkg data for in order to accomplish the installation.
     *
     * @return A list of the components which must be installed in this
     *      component update request, in order to make that request possible.
     */
    public List<String> getUpdateComponentNames(String product);

    /**
     * Get the entire list of files to update.
     *
     * @return An empty list if the filename is not found is a null pointer
     *      exception is not thrown.
     */
    public List<String> getComponentsToUpdate(String component);

    /**
     * Gets the list of all the FileData names that are associated with a
     * component.
     *
     * @param component The component on which we are trying to get information on.
     * @return The list of files to delete, or null if the component requests a
     *      complete installation operation.
     */
    public List<String> getComponentsToDelete(String component);

    /**
     * This is on new install requests, or a complete installation call to be
     * made as part of the update process.
     */
    public List<String> getComponentsToAdd(String component);

    /**
     * Splits the components into three categories:
     *
     *  Entire Component Should be Copied
     *      The files specified in DeltaData_Detail will not be
     *      enough for updating the component. The new product's
     *      component must be re-installed in an "Equivalent Reinstall."
     *      This equivalent process will be much like running a full
     *      installation and prefered installation, except that it is
     *      only used to calculate the set of everything which changed.
     *      Once it has been calculated, it will only update the actual
     *      changes, not re-write them all.
     *
     *  Delete and Update Individual Files
     *      When the individual file deletions and updates are enough to
     *      upgrade the component, go down this basic path. There should be
     *      no pkg.xml files associated with these components. Although
     *      this is not necessarily the behavior of the underlying library,
     *      the untouched files will be left as-is, and only the files
     *      listed as deletions and updates will be changed.
     *
     *  Install Pkg.xml Specified Content
     *      Basic preferred installation should use the directories listed for
     *      packages relevant to the component.
     */
    public void computeUpdatedProducts();

    /**
     * The update size is the actual size required by the given set of prereq
     * components. If the set is null, this returns the estimated size of the
     * "true updates" contained on the media.
     */
    public long getUpdateSize(InstallableProduct[] allPrereqs);

    /**
     * The update size is the actual size required by the given set of prereq
     * components. If the set is null, this returns the estimated size of the
     * "true updates" contained on the media.
     */
    public long getDownloadSize(InstallableProduct[] allPrereqs);
}
