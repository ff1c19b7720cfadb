/*
 * JAXB root element InstallerNames whose repeated installerName elements bind to one list field.
 */
package com.mathworks.webservices.dws.client.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "installerName" })
@XmlRootElement(name = "InstallerNames")
public class InstallerNames {

	@XmlElement(required = true)
	protected List<String> installerName;

	/**
	 * Gets the live list of installer names; add to it to extend the request.
	 */
	public List<String> getInstallerName() {
		// The list is made on first access, so a fresh object or a document with no installerName
		// elements still gives an empty list instead of null.
		if (installerName == null) {
			installerName = new ArrayList<String>();
		}
		return this.installerName;
	}

}
