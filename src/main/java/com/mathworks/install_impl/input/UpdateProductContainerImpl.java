/*
 * Works out, from update product data and update component data, which components of each product
 * must be added, deleted or updated, and totals the install and download sizes for the products a
 * caller selects. setUpdateProductData and setUpdateComponentData must both run before
 * computeUpdatedProducts, and computeUpdatedProducts must run before any method that reads
 * modifiedProductData, which stays null until then. computeUpdatedProducts rewrites each product's
 * add, delete and update lists in place as complete names of the form component_track, built by
 * the private helpers from the component's package, gain and loss tracks. Only products with at
 * least one change are kept, and the per-product getters look products up there, so asking for a
 * product without changes gives a NullPointerException.
 */
package com.mathworks.install_impl.input;

import com.google.inject.Inject;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.UpdateComponentContainer;
import com.mathworks.install.UpdateProductContainer;
import com.mathworks.install.input.ComponentData;
import com.mathworks.install.input.ComponentData.Component;
import com.mathworks.install.input.MetaData.ReleaseMetaData;
import com.mathworks.install.input.ProductData;
import com.mathworks.install.input.ProductData.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class computes the updated products from the update component and product data and provides
 * data about the updates made to the selected products
 */
class UpdateProductContainerImpl implements UpdateProductContainer
{
    /**
     * Supplies the set of complete component names that have updates, and the install and download
     * size of each complete component name.
     */
    final private UpdateComponentContainer updateComponentContainer;
    private ProductData productData;
    /**
     * Products with at least one component to add, delete or update, keyed by product name;
     * computeUpdatedProducts fills it, and it is null before that call.
     */
    private Map<String, Product> modifiedProductData;
    /**
     * Maps plain component names to their track lists; every component a product names must be
     * present here, or the name helpers throw a NullPointerException.
     */
    private ComponentData componentData;
    private static final String UNDERSCORE = "_";
	private static final String SPACE = "\\s"; // Whitespace character in regex
	
    @Inject
    public UpdateProductContainerImpl(UpdateComponentContainer updateComponentContainer)
    {
        this.updateComponentContainer = updateComponentContainer;
    }

    @Override
    public List<String> getUpdatedProductNames()
    {
        Set<String> productNames = modifiedProductData.keySet();
        // The order follows the HashMap and so is unspecified; changing the returned list does not
        // change the map.
        return new ArrayList<String>(productNames);
    }

    /**
     * Builds a level tag from the target release and its description, e.g. release "R1" with
     * description "Update 3" gives "R1_Update_3"; each whitespace character becomes its own
     * underscore, so two spaces give two underscores.
     */
    public String getTargetUpdateLevel()
    {
        final ReleaseMetaData targetReleaseMetaData = productData.getMetadata().getTarget();
        final String targetRelease = targetReleaseMetaData.getRelease();
        
		// Get the description string
        String description = targetReleaseMetaData.getDescription();
        
		// Replace any occurrence of space with underscore
        description = description.replaceAll(SPACE, UNDERSCORE);
        
		// Append target release and description string separated with underscore in between
        return (targetRelease + UNDERSCORE + description);
    }

    public String getBaseVersion()
    {
        // Needs productData to be set first, or this throws a NullPointerException.
        return productData.getMetadata().getBase().getVersion();
    }

    public ProductData getProductData()
    {
        return productData;
    }
    
    @Override
    public void setUpdateProductData(final ProductData updateProductData)
    {
        productData = updateProductData;
    }

    @Override
    public void setUpdateComponentData(final ComponentData updateComponentData)
    {
        componentData = updateComponentData;
    }

    @Override
    public List<String> getUpdateComponentNames(final String productName)
    {
        // The LinkedHashSet drops a name that appears in more than one of the three lists and
        // keeps the order update, delete, add.
        final Set<String> completeComponentsToModify = new LinkedHashSet<String>();
        
        completeComponentsToModify.addAll(getComponentsToUpdate(productName));
        completeComponentsToModify.addAll(getComponentsToDelete(productName));
        completeComponentsToModify.addAll(getComponentsToAdd(productName));
        
        return new ArrayList<String>(completeComponentsToModify);
    }

    @Override
	// Need complete component names since component names might be same across tracks
	// Always returns component names in "platform-independent name_dataTrack" format
    public List<String> getComponentsToUpdate(final String productName)
    {
        // The product must be in modifiedProductData, meaning it has changes, or get returns null
        // and this call throws.
        return modifiedProductData.get(productName).getAllComponents();
    }

    @Override
    public List<String> getComponentsToDelete(final String productName)
    {
        return modifiedProductData.get(productName).getComponentsToDelete();
    }

    @Override
    public List<String> getComponentsToAdd(final String productName)
    {
        return modifiedProductData.get(productName).getComponentsToAdd();
    }

    /**
     * Replaces modifiedProductData and changes the Product objects held in productData, so
     * afterwards their add, delete and update lists hold complete names rather than plain ones.
     */
    public void computeUpdatedProducts()
    {
        modifiedProductData = new HashMap<String, Product>();
        Map<String, Product> productList = productData.getProducts();

        Set<String> productNames = productList.keySet();
        for (String productName : productNames)
        {
            // Complete names for every gain track of every component in the product, e.g.
            // component foo with gain [c] gives foo_c.
            final List<String> packageGainList = getCompleteComponentNamesOfComponentsWithPackageGains(productName);
            
            Product productInfo = productList.get(productName);
            
            final List<String> componentsToAdd = productInfo.getComponentsToAdd();
            //Need complete component names
            final List<String> modifiedComponentsToAdd = getCompleteComponentNames(componentsToAdd);
            // Gain names are appended even when the add list already produced them, so this list
            // can hold duplicates; getUpdateComponentNames removes them through its set.
            modifiedComponentsToAdd.addAll(packageGainList);
            
            productInfo.setComponentsToAdd(modifiedComponentsToAdd);

            final List<String> componentsToDelete = productInfo.getComponentsToDelete();
            //Need complete component names
            productInfo.setComponentsToDelete(getCompleteComponentNamesForDeletedComponents(componentsToDelete));
            
            final List<String> allComponentsList = productInfo.getAllComponents();
            
            final List<String> updateComponents = getCompleteComponentNames(allComponentsList);
            // Keeps only names the container reports as updated, e.g. foo_a and foo_b against an
            // updated set {foo_b} leaves foo_b.
            updateComponents.retainAll(updateComponentContainer.getUpdatedCompleteComponentNames());
            //Remove components with package gains 
            //as they are already added above in modifiedComponentsToAdd
            updateComponents.removeAll(packageGainList);
            //Need complete component names
            productInfo.setComponentsToUpdate(updateComponents);
            
            //Add product detail to modified Hashmap only if there is some modification
            if(!modifiedComponentsToAdd.isEmpty() || !componentsToDelete.isEmpty() || !updateComponents.isEmpty())
            {
                modifiedProductData.put(productName, productInfo);
            }
        }
    }

    /**
     * Adds up the update size of each complete component name of each selected product that has
     * changes; retainAll drops selected products without changes, and a name found in several of a
     * product's lists counts once.
     */
    public long getUpdateSize(final InstallableProduct[] selectedProductsForUpdate)
    {
        final List<String> productNamesForUpdate = new ArrayList<String>();

        for (final InstallableProduct ip : selectedProductsForUpdate)
        {
            final String name = ip.getProductData().getName();
            productNamesForUpdate.add(name);
        }
        productNamesForUpdate.retainAll(modifiedProductData.keySet());

        long totalUpdateSize = 0;
        for (final String productName : productNamesForUpdate)
        {
            final List<String> completeUpdateComponentNames = getUpdateComponentNames(productName);
            for (final String updateComponentName : completeUpdateComponentNames)
            {
                totalUpdateSize += updateComponentContainer.getUpdateSize(updateComponentName);
            }
        }

        return totalUpdateSize;
    }

    /**
     * Totals the download sizes in the same way as getUpdateSize, then scales the sum.
     */
    public long getDownloadSize(final InstallableProduct[] selectedProductsForUpdate)
    {
        final List<String> productNamesForUpdate = new ArrayList<String>();

        for (final InstallableProduct ip : selectedProductsForUpdate)
        {
            final String name = ip.getProductData().getName();
            productNamesForUpdate.add(name);
        }
        productNamesForUpdate.retainAll(modifiedProductData.keySet());

        long totalDownloadSize = 0L;
        for (final String productName : productNamesForUpdate)
        {
            final List<String> completeUpdateComponentNames = getUpdateComponentNames(productName);
            for (final String updateComponentName : completeUpdateComponentNames)
            {
                totalDownloadSize += updateComponentContainer.getDownloadSize(updateComponentName);
            }
        }

        // Multiplying before dividing keeps precision, and integer division rounds down, e.g. a
        // total of 10 gives 30 / 4 = 7.
        return (3L * totalDownloadSize) / 4L; // Estimated as 75% of the total download size
    }

    /**
     * Turns plain names into complete names component_track from the component's package tracks
     * plus any gain tracks not already present, e.g. foo with pkgs [a, b] and gain [b, c] gives
     * foo_a, foo_b, foo_c. Returns a new list that computeUpdatedProducts then extends and
     * filters.
     */
    private List<String> getCompleteComponentNames(final List<String> components)
    {
        final List<String> completeComponentNames = new ArrayList<String>();
        final Map<String, Component> componentMap = componentData.getComponents();

        for (final String component : components)
        {
            final Component list = componentMap.get(component);
			
            // A copy, so adding gain tracks leaves the component's own package list unchanged.
            final List<String> trackList = new ArrayList<String>(list.getPkgs());
			
            // Also add instructions for data track(s) with component gain
            final List<String> gainList = list.getGain();
            for (final String gainTrack : gainList)
            {
                if (!trackList.contains(gainTrack))
                {
                    trackList.add(gainTrack);
                }
            }
			// Streamline component name with underscore & track
            for (final String track : trackList)
            {
                completeComponentNames.add(component + UNDERSCORE + track);
            }
        }

        return completeComponentNames;
    }

    /**
     * Like getCompleteComponentNames but adds loss tracks instead of gain tracks, with no
     * duplicate check, e.g. pkgs [a] and loss [a, d] gives foo_a, foo_a, foo_d.
     */
    private List<String> getCompleteComponentNamesForDeletedComponents(final List<String> components)
    {
        final List<String> completeComponentNames = new ArrayList<String>();
        final Map<String, Component> componentMap = componentData.getComponents();
        for (final String component : components)
        {
            final Component list = componentMap.get(component);
            final List<String> trackList = new ArrayList<String>(list.getPkgs());
            trackList.addAll(list.getLoss());
            for (final String track : trackList)
            {
                completeComponentNames.add(component + UNDERSCORE + track);
            }
        }

        return completeComponentNames;
    }

    /**
     * Yields component_track for the gain tracks only, e.g. gain [c, d] gives foo_c and foo_d; a
     * product name missing from productData throws a NullPointerException.
     */
    private List<String> getCompleteComponentNamesOfComponentsWithPackageGains(final String productName)
    {
        List<String> completeComponentNameListWithPackageGains = new ArrayList<String>();
        Product product = productData.getProducts().get(productName);
        Map<String, Component> componentList = componentData.getComponents();

        List<String> componentNames = product.getAllComponents();
        for (String componentName : componentNames)
        {
            Component componentWithGainList = componentList.get(componentName);
            List<String> gainTrackList = componentWithGainList.getGain();
            for (String gainTrack : gainTrackList)
            {
                String component = componentName + UNDERSCORE + gainTrack;
                completeComponentNameListWithPackageGains.add(component);
            }
        }
        return completeComponentNameListWithPackageGains;
    }

}
