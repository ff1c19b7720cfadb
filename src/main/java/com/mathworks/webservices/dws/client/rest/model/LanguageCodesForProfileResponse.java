package com.mathworks.webservices.dws.client.rest.model;

import com.mathworks.webservices.client.core.MathWorksServiceResponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "languageCode" })
@XmlRootElement(name = "LanguageCodesForProfileResponse")
public class LanguageCodesForProfileResponse extends MathWorksServiceResponse {

	protected List<String> languageCode;

	/**
	 * Gets the value of the languageCode property.
	 * 
	 * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the languageCode property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getLanguageCode().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 */
	public List<String> getLanguageCode() {
		if (languageCode == null) {
			languageCode = new ArrayList<String>();
		}
		return this.languageCode;
	}

}
