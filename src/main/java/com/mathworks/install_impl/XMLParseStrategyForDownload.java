/*
 * An XML parse strategy for downloads that registers product data for every listed platform rather
 * than only the running one. Each parse method picks a platform and a component name, then calls
 * buildPartialProduct. That method asks the XMLParser for core product data and adds it, with its
 * depends-on components, to the product container. parseProductData also merges additional product
 * data for each platform.
 */
package com.mathworks.install_impl;

import com.mathworks.install.Product;
import com.mathworks.install.XMLParseStrategy;
import com.mathworks.install.XMLParser;
import com.mathworks.instutil.Arch;

import java.io.IOException;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;

class XMLParseStrategyForDownload implements XMLParseStrategy {

    public void parseProductOptionalComponents(final Document doc, final String currentPlatform,
                                               final XMLParser parser, final Element docUniqueComponents)
            throws IOException {

        // Documentation components are registered for four fixed architectures. Because this list
        // has more than one entry, buildPartialProduct always uses the loop's arch.
        String[] archList = new String[] {Arch.GLNXA64.getString(), Arch.MACI64.getString(), Arch.WIN32.getString(), Arch.WIN64.getString()};

        for (String arch : archList) {
            // The component name is "doc_" plus the locale text before the first underscore; for
            // example, locale "en_US" gives "doc_en". A locale with no underscore is used whole.
            String locale = getLocaleForProduct(docUniqueComponents);
            StringTokenizer st = new StringTokenizer(locale, "_");
            String platform = "doc_" + st.nextToken();
            buildPartialProduct(doc, arch, platform, archList, true, parser);
        }
    }

    private String getLocaleForProduct(final Element docUnique) {
        // The locale is read from the first child of the first child of the element, so both
        // levels must be present.
        Element docUniqueCollectoin = (Element) docUnique.getChildren().get(0);
        Element docUniqueItem = (Element) docUniqueCollectoin.getChildren().get(0);
        return docUniqueItem.getChildText("locale");
    }

    @Override
    public void parseProductAdditionalComponents(final Document doc, final String currentPlatform,
                                                 final XMLParser parser, final Element productAttributes) throws IOException {
        String[] platformList = XMLParserImpl.getPlatformListFromElement(productAttributes);
        final String componentName;

        // A product for a single platform is named after that platform; otherwise it is named
        // after the running platform.
        if (platformList.length == 1) {
            componentName = platformList[0];
        } else {
            componentName = currentPlatform;
        }

        buildPartialProduct(doc, currentPlatform, componentName, platformList, false, parser);
    }

    @Override
    public void parseProductData(final Document doc, final String currentPlatform,
                                  final XMLParser parser, final Element productAttributes) throws IOException {

        final String[] platformList = XMLParserImpl.getPlatformListFromElement(productAttributes);

        // Builds one "common" partial product per listed platform, each merged with the additional
        // data for that platform.
        for (String platform : platformList) {

            final Product partialProduct = buildPartialProduct(doc, platform, "common", platformList, false, parser);

            parser.mergeAdditionalProductData(partialProduct, productAttributes, platform);
        }
    }

    private Product buildPartialProduct(final Document doc, final String currentPlatform, final String tempPlatform,
                                final String[] platformList, final boolean isDocComponent, final XMLParser parser) throws IOException {

        final Element rootElement = doc.getRootElement();
        final Product partialProduct;

        // A single-platform product always takes that platform's core data, whatever
        // currentPlatform is. The container entry then uses the architecture the product itself
        // reports.
        if (platformList.length == 1) {
            partialProduct = parser.getCoreProductData(rootElement, platformList[0]);
        } else {
            partialProduct = parser.getCoreProductData(rootElement, currentPlatform);
        }

        parser.addToProductContainer(partialProduct, parser.getDependsOnComponents(rootElement), partialProduct.getArchitecture(), tempPlatform, platformList, isDocComponent, doc);

        return partialProduct;
    }
}
