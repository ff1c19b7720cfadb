package com.mathworks.webservices.dws.client.rest.model;

import com.mathworks.webservices.client.core.MathWorksServiceResponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{com.mathworks.webservices.apps.dws}Installer" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "installer" })
@XmlRootElement(name = "InstallerDataResponse")
public class InstallerDataResponse extends MathWorksServiceResponse {

	@XmlElement(name = "Installer", namespace = "com.mathworks.webservices.apps.dws")
	protected List<Installer> installer;

	/**
	 * Gets the value of the installer property.
	 * 
	 * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the installer property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getInstaller().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Installer }
	 * 
	 */
	public List<Installer> getInstaller() {
		if (installer == null) {
			installer = new ArrayList<Installer>();
		}
		return this.installer;
	}

}
