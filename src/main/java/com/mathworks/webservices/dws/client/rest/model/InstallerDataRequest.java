package com.mathworks.webservices.dws.client.rest.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "release", "installerNames", "targetUpdateRelease" })
@XmlRootElement(name = "InstallerDataRequest")
public class InstallerDataRequest {

	@XmlElement(required = true)
	protected String release;
	@XmlElement(name = "InstallerNames", namespace = "com.mathworks.webservices.apps.dws", required = true)
	protected InstallerNames installerNames;
	@XmlElement(required = true)
	protected String targetUpdateRelease;

	/**
	 * Gets the value of the release property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getRelease() {
		return release;
	}

	/**
	 * Sets the value of the release property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setRelease(String value) {
		this.release = value;
	}

	/**
	 * Gets the value of the installerNames property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link InstallerNames }
	 *     
	 */
	public InstallerNames getInstallerNames() {
		return installerNames;
	}

	/**
	 * Sets the value of the installerNames property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link InstallerNames }
	 *     
	 */
	public void setInstallerNames(InstallerNames value) {
		this.installerNames = value;
	}

	/**
	 * Gets the value of the targetUpdateRelease property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTargetUpdateRelease() {
		return targetUpdateRelease;
	}

	/**
	 * Sets the value of the targetUpdateRelease property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTargetUpdateRelease(String value) {
		this.targetUpdateRelease = value;
	}

}
