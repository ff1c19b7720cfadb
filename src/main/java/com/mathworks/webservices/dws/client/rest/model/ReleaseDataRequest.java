package com.mathworks.webservices.dws.client.rest.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "release", "entitlementId", "architectures", "targetUpdateRelease" })
@XmlRootElement(name = "ReleaseDataRequest")
public class ReleaseDataRequest {

	@XmlElement(required = true)
	protected String release;
	protected String entitlementId;
	@XmlElement(name = "Architectures", namespace = "com.mathworks.webservices.apps.dws", required = true)
	protected Architectures architectures;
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
	 * Gets the value of the entitlementId property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getEntitlementId() {
		return entitlementId;
	}

	/**
	 * Sets the value of the entitlementId property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setEntitlementId(String value) {
		this.entitlementId = value;
	}

	/**
	 * Gets the value of the architectures property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Architectures }
	 *     
	 */
	public Architectures getArchitectures() {
		return architectures;
	}

	/**
	 * Sets the value of the architectures property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Architectures }
	 *     
	 */
	public void setArchitectures(Architectures value) {
		this.architectures = value;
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
