package com.mathworks.install;

import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;

public interface XMLParser {
    
    /**
     * Parse the input byte data using this strategy object.
     * 
     * @param filedata
     * @param platform The platform is useful for data
     *      that stretches across multiple platforms, and
     *      must be separated at the XML parsing stage in
     *      order to be stored concretely.
     * @throws IOException
     * @throws XMLParseException If the xml parse does not
     *      follow a predetermined pattern of expectations.
     */    
    void parse(byte[] filedata, String platform) throws IOException, XMLParseException;
    
    Product getCoreProductData(Element productElement, String currentPlatform) throws IOException;
    ComponentData[] getDependsOnComponents(Element productElement);
    
    void addToProductContainer(Product coreProduct, ComponentData[] coreProductDependsOn, 
                               String currentPlatform, String version, 
                               String[] platformsAndLevels, boolean productControl,
                               Document productRoot) throws IOException;
    void mergeAdditionalProductData(Product coreProduct, 
                                       Element productElement, 
                                       String currentPlatform) throws IOException;
}
