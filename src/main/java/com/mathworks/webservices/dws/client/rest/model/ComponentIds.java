package com.mathworks.webservices.dws.client.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "componentId" })
@XmlRootElement(name = "ComponentIds")
public class ComponentIds {

	@XmlElement(name = "ComponentId", namespace = "com.mathworks.webservices.apps.dws")
	protected List<ComponentId> componentId;

	/**
	 * Gets the value of the componentId property.
	 * 
	 * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the componentId property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getComponentId().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ComponentId }
	 * 
	 */
	public List<ComponentId> getComponentId() {
		if (componentId == null) {
			componentId = new ArrayList<ComponentId>();
		}
		return this.componentId;
	}

}
