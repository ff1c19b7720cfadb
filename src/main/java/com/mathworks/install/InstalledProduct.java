/*
 * Immutable snapshot of an installed product. The constructor copies name, number, base code,
 * version and the controlling flag from the product's Product data, takes the release details and
 * type from the InstallableProduct itself, and keeps the given install date.
 */
package com.mathworks.install;

public class InstalledProduct {
	
	private final String name;
    /**
     * Boxed Long, and the constructor stores whatever it receives, including null.
     */
    private final Long installedDate;
    private final int number;
    private final String baseCode;
    private final String version;
    private final String release;
    private final String releaseDescription;
    private final String productType;
    private final boolean isControlling;
	    
	/**
	 * A null installableProduct, or a null result from getProductData, throws NullPointerException
	 * before any other field is set. getProductData is called five times, so it should return the
	 * same data on every call.
	 */
	public InstalledProduct(InstallableProduct installableProduct, Long installedDate) {
		super();
		this.installedDate = installedDate;
		name = installableProduct.getProductData().getName();
        number = installableProduct.getProductData().getProductNumber();
        baseCode = installableProduct.getProductData().getProductBaseCode();
        version = installableProduct.getProductData().getVersion();
        release = installableProduct.getReleaseFamily();
        releaseDescription = installableProduct.getReleaseDescription();
        productType = installableProduct.getProductType();
        isControlling = installableProduct.getProductData().isControlling();
	}
	
	public String getName() {
		return name;
	}
	public int getNumber() {
		return number;
	}
	public String getBaseCode() {
		return baseCode;
	}
	public String getVersion() {
		return version;
	}
	public String getRelease() {
		return release;
	}
	public String getReleaseDescription() {
		return releaseDescription;
	}
	public Long getInstalledDate() {
		return installedDate;
	}

	public String getProductType() {
		return productType;
	}

	public boolean isControlling() {
		return isControlling;
	}
		
	
}
