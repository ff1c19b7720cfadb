package com.mathworks.webservices.dws.client.rest.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "componentId", "componentUrl" })
@XmlRootElement(name = "Component")
public class Component {

	@XmlElement(name = "ComponentId", namespace = "com.mathworks.webservices.apps.dws", required = true)
	protected ComponentId componentId;
	@XmlElement(required = true)
	protected String componentUrl;

	/**
	 * Gets the value of the componentId property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ComponentId }
	 *     
	 */
	public ComponentId getComponentId() {
		return componentId;
	}

	/**
	 * Sets the value of the componentId property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ComponentId }
	 *     
	 */
	public void setComponentId(ComponentId value) {
		this.componentId = value;
	}

	/**
	 * Gets the value of the componentUrl property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getComponentUrl() {
		return componentUrl;
	}

	/**
	 * Sets the value of the componentUrl property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setComponentUrl(String value) {
		this.componentUrl = value;
	}

}
