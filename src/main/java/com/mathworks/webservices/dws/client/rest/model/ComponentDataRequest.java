package com.mathworks.webservices.dws.client.rest.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "release", "componentIds" })
@XmlRootElement(name = "ComponentDataRequest")
public class ComponentDataRequest {

	@XmlElement(required = true)
	protected String release;
	@XmlElement(name = "ComponentIds", namespace = "com.mathworks.webservices.apps.dws", required = true)
	protected ComponentIds componentIds;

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
	 * Gets the value of the componentIds property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ComponentIds }
	 *     
	 */
	public ComponentIds getComponentIds() {
		return componentIds;
	}

	/**
	 * Sets the value of the componentIds property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ComponentIds }
	 *     
	 */
	public void setComponentIds(ComponentIds value) {
		this.componentIds = value;
	}

}
