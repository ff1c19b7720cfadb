/*
 * JAXB root element Installer with name and url children in that order, bound straight to the
 * protected fields; url is kept as text, with no URL parsing or checking.
 */
package com.mathworks.webservices.dws.client.rest.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "url" })
@XmlRootElement(name = "Installer")
public class Installer {

	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected String url;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String value) {
		this.url = value;
	}

}
