/*
 * Parses a product's XML in three parts: optional components, additional components and core
 * product data. Each call gets the JDOM document, the product element, the platform being parsed
 * and the XMLParser holding the results. Each can fail with IOException.
 */
package com.mathworks.install;

import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;

public interface XMLParseStrategy {
    void parseProductOptionalComponents(Document productRoot, 
                                        String currentPlatform, 
                                        XMLParser parseContainer, 
                                        Element productElement) throws IOException;
    void parseProductAdditionalComponents(Document productRoot, 
                                          String currentPlatform, 
                                          XMLParser parseContainer, 
                                          Element productElement) throws IOException;
    void parseProductData(Document productRoot,
                                       String currentPlatform, 
                                       XMLParser parseContainer, 
                                       Element productElement) throws IOException;
}
