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
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{com.mathworks.webservices.client.core}MathWorksServiceResponse">
 *       &lt;sequence>
 *         &lt;element ref="{com.mathworks.webservices.apps.dws}UpdateRelease" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "updateRelease"
})
@XmlRootElement(name = "UpdateReleaseDataResponse")
public class UpdateReleaseDataResponse
    extends MathWorksServiceResponse
{

    @XmlElement(name = "UpdateRelease", namespace = "com.mathworks.webservices.apps.dws")
    protected List<UpdateRelease> updateRelease;

    /**
     * Gets the value of the updateRelease property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the updateRelease property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUpdateRelease().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UpdateRelease }
     *
     *
     */
    public List<UpdateRelease> getUpdateRelease() {
        if (updateRelease == null) {
            updateRelease = new ArrayList<UpdateRelease>();
        }
        return this.updateRelease;
    }

}
