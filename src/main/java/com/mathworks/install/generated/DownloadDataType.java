/*
 * JAXB type for the downloadData root: it holds one productData element, and JAXB fills that
 * element's product list by field access.
 */
package com.mathworks.install.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DownloadDataType {
    protected ProductData productData;

    public ProductData getProductData() {
        return productData;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class ProductData {
        protected List<ProductType> product;

        public List<ProductType> getProduct() {
            // Creates the list on first read, so callers get an empty list, never null, when no
            // product element was present.
            if (product == null) {
                product = new ArrayList<ProductType>();
            }
            return product;
        }
    }
}
