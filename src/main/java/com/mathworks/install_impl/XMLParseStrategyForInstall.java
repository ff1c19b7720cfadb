/*
 * An XML parse strategy for installing that registers product data only for the running platform.
 * Each method reads the element's platform list and calls buildPartialProduct with the current
 * platform. The methods differ in the component name ("common" for product data, the platform
 * otherwise) and in whether the entry is a documentation component. parseProductData then merges
 * additional product data for the current platform.
 */
package com.mathworks.install_impl;

import com.mathworks.install.Product;
import com.mathworks.install.XMLParseStrategy;
import com.mathworks.install.XMLParser;

import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;

class XMLParseStrategyForInstall implements XMLParseStrategy {

    public void parseProductOptionalComponents(final Document doc, final String currentPlatform,
                                               final XMLParser parser, final Element docUniqueComponents)
            throws IOException {
        final String platforms[] = XMLParserImpl.getPlatformListFromElement(docUniqueComponents);

        buildPartialProduct(doc, currentPlatform, currentPlatform, platforms, true, parser);
    }

    @Override
    public void parseProductAdditionalComponents(final Document doc, final String currentPlatform,
                                                 final XMLParser parser, final Element productAttributes) throws IOException {
        final String platformList[] = XMLParserImpl.getPlatformListFromElement(productAttributes);
        buildPartialProduct(doc, currentPlatform, currentPlatform, platformList, false, parser);
    }

    @Override
    public void parseProductData(final Document doc, final String currentPlatform, final XMLParser parser,
                                 final Element productAttributes) throws IOException {

        final String[] platformList = XMLParserImpl.getPlatformListFromElement(productAttributes);

        final Product partialProduct = buildPartialProduct(doc, currentPlatform, "common", platformList, false, parser);

        parser.mergeAdditionalProductData(partialProduct, productAttributes, currentPlatform);
    }

    private Product buildPartialProduct(final Document doc, final String currentPlatform, final String tempPlatform,
                                final String[] platformList, final boolean isDocComponent, final XMLParser parser) throws IOException {

        final Element rootElement = doc.getRootElement();
        // Unlike the download strategy, the current platform is used here even for single-platform
        // products, and it is passed as the architecture instead of the product's own.
        final Product partialProduct = parser.getCoreProductData(rootElement, currentPlatform);

        parser.addToProductContainer(partialProduct, parser.getDependsOnComponents(rootElement), currentPlatform, tempPlatform, platformList, isDocComponent, doc);

        return partialProduct;
    }
}
