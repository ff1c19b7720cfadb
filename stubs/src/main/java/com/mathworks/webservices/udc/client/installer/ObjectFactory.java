// Stand-in for the vendor's installer usage data (UDC) schema classes: creates the data objects.
package com.mathworks.webservices.udc.client.installer;

public class ObjectFactory {

	public InstallerUdcData createInstallerUdcData() {
		return new InstallerUdcData();
	}

	public PanelData createPanelData() {
		return new PanelData();
	}

	public ProductData createProductData() {
		return new ProductData();
	}

	public GpuInfo createGpuInfo() {
		return new GpuInfo();
	}
}
