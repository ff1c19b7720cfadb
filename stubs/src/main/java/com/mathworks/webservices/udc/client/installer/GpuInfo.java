// Stand-in for the vendor's installer usage data (UDC) schema classes: one graphics unit.
package com.mathworks.webservices.udc.client.installer;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class GpuInfo {

	private int gpuUnit;
	private String gpuVendor;
	private String gpuModel;
	private String gpuDriverVer;
	private Date gpuDriverDate;

	public void setGpuUnit(int gpuUnit) {
		this.gpuUnit = gpuUnit;
	}

	public void setGpuVendor(String gpuVendor) {
		this.gpuVendor = gpuVendor;
	}

	public void setGpuModel(String gpuModel) {
		this.gpuModel = gpuModel;
	}

	public void setGpuDriverVer(String gpuDriverVer) {
		this.gpuDriverVer = gpuDriverVer;
	}

	public void setGpuDriverDate(Date gpuDriverDate) {
		this.gpuDriverDate = gpuDriverDate;
	}
}
