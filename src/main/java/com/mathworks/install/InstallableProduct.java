/*
 * An installable product. It lists required components for a localization, required and
 * alternative products, and release, license and XML details, and can write its XML to a
 * directory. It answers support and activation questions against an InstallConfiguration,
 * optionally together with a ValidatedFik.
 */
package com.mathworks.install;

import java.io.File;
import java.io.IOException;

public interface InstallableProduct {
    
    public ComponentData[] getRequiredComponents(String localization);

    public String getReleaseFamily();

    public String getReleaseDescription();

    public Product[] getRequiredProducts();

    public Product[] getAltDependencies();
    
    public String getLicenseAgreementType();

    boolean matchesDependency(Product product);

    boolean isSupported(InstallConfiguration configuration, ValidatedFik validatedFik);

	public Product getProductData();

	boolean isCustomerFacing();

	public void writeOutXML(File dir) throws IOException;
	
	public boolean canActivate(InstallConfiguration configuration);

	public String[] getXML();
	
	public String getProductType();
	
	boolean isSupported(InstallConfiguration configuration);
	
	InstallableComponent getInstallableComponent(ComponentData componentData);

	long getDownloadSize();

	boolean isMATLABRuntimeProduct();
}
