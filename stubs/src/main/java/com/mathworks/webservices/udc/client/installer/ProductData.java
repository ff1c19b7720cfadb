// Stand-in for the vendor's installer usage data (UDC) schema classes: one product of the session.
// The setters take the boxed types: the collector finds them by reflection from the value's class.
package com.mathworks.webservices.udc.client.installer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ProductData {

	private String name;
	private String version;
	private String baseCode;
	private Integer bitCode;
	private Boolean selected;
	private Boolean downloadable;
	private Boolean installed;
	private Boolean reinstalled;

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setBaseCode(String baseCode) {
		this.baseCode = baseCode;
	}

	public void setBitCode(Integer bitCode) {
		this.bitCode = bitCode;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public void setDownloadable(Boolean downloadable) {
		this.downloadable = downloadable;
	}

	public void setInstalled(Boolean installed) {
		this.installed = installed;
	}

	public void setReinstalled(Boolean reinstalled) {
		this.reinstalled = reinstalled;
	}
}
