package com.mathworks.install;

import com.mathworks.install.input.DeltaData;

import java.util.List;

/**
 * A container that holds the information on those files which must be changed
 * on the installation directory of the current installation. The methodology of
 * this container is to deal directly in terms of the lowest level api.
 */
public interface UpdateComponentContainer {
    /**
     * Returns the list of all component names which must be completely
     * re-installed, or completely re-written, rather than updating all the
     * relevant changed files individually.
     * 
     * The translation process must generate the entire list of component names
     * which require this sort of action independently of the set of components
     * that actually exist within the 'componentSet' set, generated elsewhere.
     * 
     * This ensures that the overall update process works in all cases.
     * 
     * @return This list will be the set of components that require a re-install
     *      rather than be applied in a patch.
     */
    public List<String> getUpdatedCompleteComponentNames();

    /**
     * Returns the list of all component names which have file deletions listed.
     * This common return value is possible because each component must have at
     * most 1 entry. A return value less than the 'getCompleteComponentRequests'
     * is not an error, and implies that those components with neither deletions
     * nor listed package directories should be included (everything in them
     * touched files in the fik file.)
     * 
     * @return This list will be the set of components where it is known that
     *      specific files must be deleted as a result of this installation
     *      update attempt.
     */
    public List<String> getComponentsWithFileDeletions();

    /**
     * Returns the list of all components, which possibly some of whose files
     * are touched by the update, but not explicitly in the installation deltas
     * data file for various reasons.
     *
     * These components cannot be installed by any other means than preferred
     * installation so they are not in the 'getCompleteComponentRequests' and
     * they do not possess and deletions or file additions in their respective
     * getCompleteJarRequests.
     */
    public List<String> getComponentsWithFilesTouchedButNotUpdated();

    /**
     * Set the update deltas data for the container to process which components
     * must be added to the relevant installation analysis.
     *
     * @param updateDeltas The update delta data.
     */
    public void setUpdateDeltaData(DeltaData updateDeltas);

    public List<String> getFilesToDelete(String component);

    public List<String> getFilesToUpdate(String component);

    /**
     * Gets the list of all the package names that are associated with a
     * component.
     *
     * @param component
     * @return An empty list if the component requests a complete
     *      installation, or the list of package names to install.
     */
    public List<String> getPackageNames(String component);

    /**
     * Splits the components into three categories:
     *
     *  Entire Component Should be Copied
     *      The files specified in DeltaData_Detail will not be
     *      enough for updating the component. The new product's
     *      component must be re-installed in an "Equivlient Reinstall."
     *      This equivilant process will be much like running a full
     *      installation and preferred installation, except that it is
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
    public void computeUpdatedComponents();
    
    public long getUpdateSize(String component);
    public long getDownloadSize(String component);
}
