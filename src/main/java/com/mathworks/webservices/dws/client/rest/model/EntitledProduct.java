package com.mathworks.webservices.dws.client.rest.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "bitNumber", "version" })
@XmlRootElement(name = "EntitledProduct")
public class EntitledProduct {

    protected int bitNumber;
    @XmlElement(required = true)
    protected String version;

    /**
     * Gets the value of the bitNumber property.
     * 
     */
    public int getBitNumber() {
        return bitNumber;
    }

    /**
     * Sets the value of the bitNumber property.
     * 
     */
    public void setBitNumber(int value) {
        this.bitNumber = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

}
