package com.mathworks.webservices.dws.client.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "architecture" })
@XmlRootElement(name = "Architectures")
public class Architectures {

    @XmlElement(required = true)
    protected List<String> architecture;

    /**
     * Gets the value of the architecture property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the architecture property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getArchitecture().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String}
     * 
     */
    public List<String> getArchitecture() {
        if (architecture == null) {
            architecture = new ArrayList<String>();
        }
        return this.architecture;
    }

}
