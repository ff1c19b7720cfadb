package com.mathworks.webservices.dws.client.rest.model;

import com.mathworks.webservices.client.core.MathWorksServiceResponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "component" })
@XmlRootElement(name = "ComponentDataResponse")
public class ComponentDataResponse extends MathWorksServiceResponse {

	@XmlElement(name = "Component", namespace = "com.mathworks.webservices.apps.dws")
	protected List<Component> component;

	/**
	 * Gets the value of the component property.
	 * 
	 * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the component property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getComponent().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Component }
	 * 
	 */
	public List<Component> getComponent() {
		if (component == null) {
			component = new ArrayList<Component>();
		}
		return this.component;
	}

}
