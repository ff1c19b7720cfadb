package com.mathworks.webservices.dws.client.rest.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element ref="{com.mathworks.webservices.apps.dws}ReleaseDatas"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "releaseDatas"
})
@XmlRootElement(name = "UpdateRelease")
public class UpdateRelease {

    @XmlElement(required = true)
    protected String name;
    @XmlElement(name = "ReleaseDatas", namespace = "com.mathworks.webservices.apps.dws", required = true)
    protected ReleaseDatas releaseDatas;

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the releaseDatas property.
     *
     * @return
     *     possible object is
     *     {@link ReleaseDatas }
     *
     */
    public ReleaseDatas getReleaseDatas() {
        return releaseDatas;
    }

    /**
     * Sets the value of the releaseDatas property.
     *
     * @param value
     *     allowed object is
     *     {@link ReleaseDatas }
     *
     */
    public void setReleaseDatas(ReleaseDatas value) {
        this.releaseDatas = value;
    }

}
