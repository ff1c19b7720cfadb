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
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{com.mathworks.webservices.apps.dws}ReleaseData" maxOccurs="unbounded" minOccurs="0"/>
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
    "releaseData"
})
@XmlRootElement(name = "ReleaseDatas")
public class ReleaseDatas {

    @XmlElement(name = "ReleaseData", namespace = "com.mathworks.webservices.apps.dws")
    protected List<ReleaseData> releaseData;

    /**
     * Gets the value of the releaseData property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the releaseData property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReleaseData().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ReleaseData }
     *
     *
     */
    public List<ReleaseData> getReleaseData() {
        if (releaseData == null) {
            releaseData = new ArrayList<ReleaseData>();
        }
        return this.releaseData;
    }

}
