/*
 * Holds one product's installable state: its product data, its required components keyed by name,
 * dependency arrays, release and licensing strings, an install state, a usage strategy, and
 * product-data XML to write out. Size queries walk the required components that match the
 * product's architecture, look each one up in the ComponentContainer, and sum a per-component
 * value chosen through a small visitor. Support and activation checks delegate to the usage
 * strategy, which setInstallerTypeUsage can replace. Dependency arrays are cloned when set and
 * when returned.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallableComponent;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.Product;
import com.mathworks.install.ProductState;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.usage.UsageStrategy;
import com.mathworks.install_impl.input.DownloadLocationUtility;
import com.mathworks.install_impl.usage.UsageStrategyFactory;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * @see com.mathworks.install.InstallableProduct
 */
final class InstallableProductImpl implements InstallableProduct
{
    private final Product product;
    private final ComponentContainer componentContainer;
    /**
     * A LinkedHashMap keeps insertion order. In the constructor a repeated name replaces the
     * earlier value but keeps its original position.
     */
    private final Map<String, ComponentData> requiredComponents;
    private Product[] requiredProducts;
    private Product[] altDependencies;
    private String releaseFamily;
    private String releaseDescription;
    private String licenseAgreementType;
    private String productType;

    private static final Product[] EMPTY_PRODUCTS = new Product[0];

    /**
     * Lets the remaining-size and full-size sums share one traversal while reading different
     * per-component values.
     */
    private interface InstallableComponentVisitor
    {
        long getValue(InstallableComponent ic);
    }

    private ProductState productState = ProductState.NOTHING;

    private UsageStrategy usageStrategy = UsageStrategyFactory.createUsageStrategy();

    /**
     * Keys are XML text and values are relative locations, so adding the same text twice keeps
     * only the last location.
     */
    private Map<String, String> xml = new HashMap<String, String>();

    public InstallableProductImpl(Product product,
                                  ComponentData[] data,
                                  ComponentContainer componentContainer)
    {
        this.product = product;
        this.componentContainer = componentContainer;
        requiredComponents = new LinkedHashMap<String, ComponentData>();
        for (ComponentData comp : data) {
            requiredComponents.put(comp.getName(), comp);
        }
        // Initialized to empty arrays rather than null, so the getters' clone calls never throw
        // before a setter runs.
        requiredProducts = EMPTY_PRODUCTS;
        altDependencies = EMPTY_PRODUCTS;
    }

    public Product[] getRequiredProducts()
    {
        return requiredProducts.clone();
    }

    public Product[] getAltDependencies()
    {
        return altDependencies.clone();
    }

    public String getReleaseFamily()
    {
        return releaseFamily;
    }

    public String getReleaseDescription()
    {
        return releaseDescription;
    }

    public String getLicenseAgreementType()
    {
        return licenseAgreementType;
    }

    public String getProductType()
    {
        return productType;
    }

    /**
     * Filters by the given platform, whereas the size methods filter by the product's own
     * architecture.
     */
    public ComponentData[] getRequiredComponents(String platform)
    {
        final Collection<ComponentData> components = new ArrayList<ComponentData>();
        for (ComponentData comp : requiredComponents.values()) {
            if (comp.hasPlatform(platform)) {
                components.add(comp);
            }
        }
        return components.toArray(new ComponentData[components.size()]);
    }

    public Product getProductData()
    {
        return product;
    }

    public boolean matchesDependency(Product dependency)
    {
        // Dependencies match on product number alone.
        return product.getProductNumber() == dependency.getProductNumber();
    }

    public boolean isSupported(InstallConfiguration installConfiguration, ValidatedFik fik)
    {
        // Passes the remaining download size, so components already downloaded count as zero.
        return usageStrategy.isSupported(installConfiguration, fik, product, getDownloadSize());
    }

    public boolean canActivate(InstallConfiguration installConfiguration)
    {
        return usageStrategy.canActivate(installConfiguration);
    }

    public boolean isCustomerFacing()
    {
        return usageStrategy.isCustomerFacing();
    }

    public long getDownloadSize()
    {
        return visitInstallableComponents(new InstallableComponentVisitor() {
            public long getValue(InstallableComponent ic)
            {
                return ic.getRemainingDownloadSize();
            }
        });
    }

    private long getActualDownloadSize()
    {
        // Sums the full size whether or not components are downloaded. writeOutXML uses it, so an
        // already downloaded product still writes its XML.
        return visitInstallableComponents(new InstallableComponentVisitor() {
            public long getValue(InstallableComponent ic)
            {
                return ic.getDownloadSize();
            }
        });
    }

    private long visitInstallableComponents(InstallableComponentVisitor visitor)
    {
        long size = 0;
        for (ComponentData comp : requiredComponents.values()) {
            if (comp.hasPlatform(product.getArchitecture())) {
                InstallableComponent component = componentContainer.getInstallableComponent(comp);
                // Components the container does not return are skipped and add nothing to the sum.
                if (component != null) {
                    size += visitor.getValue(component);
                }
            }
        }
        return size;
    }

    public String[] getXML()
    {
        // Order follows the HashMap and is unspecified.
        return new ArrayList<String>(xml.keySet()).toArray(new String[xml.size()]);
    }

    public boolean isSupported(InstallConfiguration installConfiguration)
    {
        return usageStrategy.isSupported(installConfiguration, product);
    }

    @Override
    public void writeOutXML(File destinationDirectory) throws IOException
    {
        // Don't write productdata for products that have nothing to download
        if (getActualDownloadSize() > 0) {
            for (Map.Entry<String, String> entry: xml.entrySet()) {
                File targetDirectory = DownloadLocationUtility.getLocationForProductdata(destinationDirectory, entry.getValue());
                // Each entry gets a new random suffix, so several entries or repeated writes into
                // one directory produce distinct file names.
                File targetFile = new File(targetDirectory, "productdata_" + getProductData().getName() + "_" + getRandomNumber() + ".xml");
                FileUtils.writeStringToFile(targetFile, entry.getKey());
            }
        }
    }

    public boolean isMATLABRuntimeProduct()
    {
        // Both bounds are inclusive: 35000 and 36000 give true, 36001 gives false. Both
        // comparisons are always evaluated.
        return ((product.getProductNumber() >= 35000) & (product.getProductNumber() <= 36000));
    }

    public InstallableComponent getInstallableComponent(ComponentData componentData)
    {
        return componentContainer.getInstallableComponent(componentData);
    }

    private static long getRandomNumber()
    {
        SecureRandom secureRandomObject = new SecureRandom();
        long number = secureRandomObject.nextLong();
        // Math.abs(Long.MIN_VALUE) would stay negative, so that value maps to 0 and the result
        // always lies in 0 to Long.MAX_VALUE.
        if (number == Long.MIN_VALUE) {
            return 0;
        } else {
            return Math.abs(number);
        }
    }

    public void addComponents(ComponentData[] componentData)
    {
        for (ComponentData data : componentData) {
            // Here the first component added under a name wins, unlike the constructor, where the
            // last one does.
            if (!requiredComponents.containsKey(data.getName())) {
                requiredComponents.put(data.getName(), data);
            }
        }
    }

    public void setRequiredProds(Product[] requiredProds)
    {
        this.requiredProducts = requiredProds.clone();
    }

    public void setAltDependencies(Product[] altDependencies)
    {
        this.altDependencies = altDependencies.clone();
    }

    public void setReleaseFamily(String releaseFamily)
    {
        this.releaseFamily = releaseFamily;
    }

    public void setReleaseDescription(String releaseDescription)
    {
        this.releaseDescription = releaseDescription;
    }

    public void setLicenseAgreementType(String licenseAgreementType)
    {
        this.licenseAgreementType = licenseAgreementType;
    }

    public void setProductType(String productType)
    {
        this.productType = productType;
    }

    ProductState getState()
    {
        return productState;
    }

    void setState(ProductState productState)
    {
        this.productState = productState;
    }

    public void setInstallerTypeUsage(String[] allTypes)
    {
        // Replaces the strategy, so later isSupported, canActivate and isCustomerFacing answers
        // follow the new installer types.
        usageStrategy = UsageStrategyFactory.createUsageStrategy(allTypes);
    }

    public void addXML(String phil, String relativeLocation)
    {
        xml.put(phil, relativeLocation);
    }
}
