/*
 * JAXB root element ComponentId whose name and version children, in that order, bind straight to
 * the protected fields.
 */
package com.mathworks.webservices.dws.client.rest.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "version" })
@XmlRootElement(name = "ComponentId")
public class ComponentId {

	// required only marks the element in a generated schema; a default unmarshal still accepts a
	// document without it, leaving the field null.
	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected String version;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		this.version = value;
	}

}
