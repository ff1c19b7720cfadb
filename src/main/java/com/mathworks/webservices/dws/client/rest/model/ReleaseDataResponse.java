package com.mathworks.webservices.dws.client.rest.model;

import com.mathworks.webservices.client.core.MathWorksServiceResponse;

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
 *         &lt;element ref="{com.mathworks.webservices.apps.dws}ReleaseDatas"/>
 *         &lt;element ref="{com.mathworks.webservices.apps.dws}EntitledProducts"/>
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
    "releaseDatas",
    "entitledProducts"
})
@XmlRootElement(name = "ReleaseDataResponse")
public class ReleaseDataResponse
    extends MathWorksServiceResponse
{

    @XmlElement(name = "ReleaseDatas", namespace = "com.mathworks.webservices.apps.dws", required = true)
    protected ReleaseDatas releaseDatas;
    @XmlElement(name = "EntitledProducts", namespace = "com.mathworks.webservices.apps.dws", required = true)
    protected EntitledProducts entitledProducts;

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

    /**
     * Gets the value of the entitledProducts property.
     *
     * @return
     *     possible object is
     *     {@link EntitledProducts }
     *
     */
    public EntitledProducts getEntitledProducts() {
        return entitledProducts;
    }

    /**
     * Sets the value of the entitledProducts property.
     *
     * @param value
     *     allowed object is
     *     {@link EntitledProducts }
     *
     */
    public void setEntitledProducts(EntitledProducts value) {
        this.entitledProducts = value;
    }

}
