/*
 * Parses installer XML into product and component records and stores them in a ProductContainer
 * and a ComponentContainerHandler, together with the source document re-serialized as
 * pretty-printed text. parse builds a JDOM document from raw bytes and dispatches on the root
 * element name, ignoring case. For the three product root names it hands the document to the
 * XMLParseStrategy, which calls back into this parser's public product methods; for a
 * componentData root it walks the children here, one component per child. Any other root produces
 * no records. The helper readers supply defaults for optional child elements, such as an empty
 * locale or a single professional installer usage.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ComponentContainerHandler;
import com.mathworks.install.ComponentData;
import com.mathworks.install.Product;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.XMLParseStrategy;
import com.mathworks.install.XMLParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

final class XMLParserImpl implements XMLParser {
    /**
     * Default installer usage for a product element that has no installerUsage child; see
     * getUsageListFromElement.
     */
    private static final String INSTALLER_TYPE_PROFESSIONAL = "professional";

    private final SAXBuilder                   saxBuilder                = new SAXBuilder();
    private final ComponentContainerHandler    componentContainerHandler;
    private final XMLParseStrategy             xmlParseStrategy;
    private ProductContainer                   productContainer;
    private ComponentContainer                 componentContainer;

    public XMLParserImpl(final ProductContainer productContainer, 
                         final ComponentContainer componentContainer,
                         final ComponentContainerHandler componentContainerHandler,
                         final XMLParseStrategy xmlParseStrategy) {
        this.productContainer = productContainer;
        this.componentContainer = componentContainer;
        this.componentContainerHandler = componentContainerHandler;
        this.xmlParseStrategy = xmlParseStrategy;
        // These standard SAX features switch off processing of external general and parameter
        // entities, so entity references to outside resources are not loaded while the document is
        // built.
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    @Override
    public void addToProductContainer(final Product product,
                                      final ComponentData[] dependentComponents,
                                      final String installerUsageReleaseFamily,
                                      final String installerUsageReleaseDescription,
                                      final String[] installerUsageAllowedReleaseFamilies,
                                      final boolean installerUsageComplete,
                                      final Document productDoc) throws IOException {

        // The whole product document is serialized before anything is stored; an IOException from
        // serialization stops the call before the container is touched.
        final String xmlStr = getXML(productDoc);
        productContainer.add(product, dependentComponents,
            installerUsageReleaseFamily, installerUsageReleaseDescription,
            installerUsageAllowedReleaseFamilies, installerUsageComplete, xmlStr);
    }

    @Override
    public void parse(final byte[] xmlContent, final String installerType) throws IOException, XMLParseException {
        // A document that is not well-formed surfaces as XMLParseException from getDocument; a
        // well-formed document with an unrecognized root adds nothing.
        final Document document = getDocument(new ByteArrayInputStream(xmlContent));
        parseRootElement(document, installerType);
    }

    void parseRootElement(final Document document, final String installerType) throws IOException {
        final Element rootElement = document.getRootElement();
        // Root names are compared ignoring case, so ProductData and productdata take the same
        // branch. The strategy receives this parser so it can call back into getCoreProductData,
        // mergeAdditionalProductData and addToProductContainer.
        if ("productData".equalsIgnoreCase(rootElement.getName())) {
            xmlParseStrategy.parseProductData(document, installerType, this, rootElement);
        } else if ("productAdditionalComps".equalsIgnoreCase(rootElement.getName())) {
            xmlParseStrategy.parseProductAdditionalComponents(document, installerType, this, rootElement);
        } else if ("productOptionalComps".equalsIgnoreCase(rootElement.getName())) {
            xmlParseStrategy.parseProductOptionalComponents(document, installerType, this, rootElement);
        } else if ("componentData".equalsIgnoreCase(rootElement.getName())) {
            // Every direct child of componentData is treated as one component, whatever its
            // element name.
            for (final Element element : (List<Element>) rootElement.getChildren()) {
                buildComponent(element, document);
            }
        }
    }

    private Document getDocument(final InputStream inputStream) throws IOException, XMLParseException {
        try {
            // JDOMException covers parse and well-formedness errors and is wrapped in
            // XMLParseException; stream read failures propagate as IOException.
            return saxBuilder.build(inputStream);
        } catch (final JDOMException e) {
            throw new XMLParseException(e);
        }
    }

    /**
     * Reads one component element and registers it through the handler. componentFileName must be
     * present, because its element is dereferenced for the manifest attribute. uncompressedBytes
     * must hold a long. locationId, size, locale, instrset and componentName fall back to defaults
     * when they are absent.
     */
    void buildComponent(final Element component, final Document document) throws IOException {
        final String fileName = component.getChildText("componentBaseName");
        final String manifest = component.getChildText("componentFileName");
        final String[] platforms = getPlatformListFromElement(component);
        final String version = component.getChildText("componentVersion");
        // Install order defaults to 1 when locationId is absent; <locationId>3</locationId> gives
        // 3, and a non-integer value throws NumberFormatException.
        final int order = component.getChild("locationId") == null ? 0x1 : new Integer(component.getChildText(
                "locationId")).intValue();
        final String releaseFamily = component.getChildText("releaseFamily");
        final String type = component.getChildText("type");
        final long compressedBytes = getSize(component);
        final long uncompressedBytes = new Long(component.getChildText("uncompressedBytes")).longValue();
        // Relative paths start with the componentFileName text, and the optional manifest
        // attribute on that same element adds a second path; for example, a.zip with
        // manifest="a.xml" yields [a.zip, a.xml].
        final Collection<String> relPaths = new ArrayList<String>();
        relPaths.add(manifest);
        final Element dbobject = component.getChild("componentFileName");

        final Attribute attribute = dbobject.getAttribute("manifest");
        if (attribute != null) {
            final String postfix = attribute.getValue();
            relPaths.add(postfix);
        }
        final String locale = getLocale(component);
        final boolean isInstructionSet = getIsInstructionSet(component);
        final String productArchiveCompatibleName = component.getChildText("componentName");
        // The component's identity comes from componentName when that child is present, otherwise
        // from the file name without its extension.
        final ComponentData componentData = componentContainer.createComponent(
                            getBackwardCompatibleComponentName(manifest, productArchiveCompatibleName),version,locale,
                            platforms,isInstructionSet);

        // The entire document is serialized, not just this component element, so every component
        // from one componentData file carries the same XML text; this is repeated for each child.
        final String xmlStr = getXML(document);

        componentContainerHandler.addComponent(componentData, xmlStr, manifest, fileName, releaseFamily, type,
                            uncompressedBytes, compressedBytes, order, relPaths.toArray(new String[relPaths.size()]));
    }
    
    /**
     * Example: with no componentName and manifest "foo.zip", the name becomes "foo".
     * removeExtension strips only the last extension, so "foo.tar.gz" becomes "foo.tar".
     */
    private static String getBackwardCompatibleComponentName(final String manifest,
                                                                final String productArchiveCompatibleName) {
        return productArchiveCompatibleName == null ? FilenameUtils.removeExtension(manifest) : productArchiveCompatibleName;
    }

    private static String getLocale(final Element component) {
        final String locale = component.getChildText("locale");
        // A missing locale becomes the empty string rather than null, both for components and for
        // dependsOn entries.
        return locale == null ? "" : locale;
    }

    private static boolean getIsInstructionSet(final Element component) {
        boolean isInstructionSet = false;
        final String instrset = component.getChildText("instrset");
        if (instrset != null) {
            // Only the exact text "1" marks an instruction-set component; "true", " 1" or a
            // missing instrset all give false.
            isInstructionSet = instrset.equals("1");
        }
        return isInstructionSet;
    }

    /**
     * Renders the document with JDOM's pretty format (indented and line-broken) into a string;
     * this is the text stored for both product and component XML.
     */
    static String getXML(final Document doc) throws IOException {
        final StringWriter out = new StringWriter();
        final XMLOutputter xmlOutput = new XMLOutputter();
        xmlOutput.setFormat(Format.getPrettyFormat());
        xmlOutput.output(doc, out);
        final String xmlStr = out.toString();
        return xmlStr;
    }

    private static long getSize(final Element component) {
        final String compressedBytesStr = component.getChildText("size");
        // A missing size child means a compressed size of 0; a present non-numeric value throws
        // NumberFormatException.
        if (compressedBytesStr == null) {
            return 0;
        } else {
            return new Long(compressedBytesStr).longValue();
        }
    }

    @Override
    public Product getCoreProductData(final Element requiredProduct, final String installerType) throws IOException {
        final String name = requiredProduct.getChildText("productName");
        final int number = new Integer(requiredProduct.getChildText("productNumber")).intValue();
        String baseCode = "";
        if (requiredProduct.getChildText("productBaseCode") != null) {
            baseCode = requiredProduct.getChildText("productBaseCode");
        }
        final String version = requiredProduct.getChildText("productVersion");
        // Boolean.valueOf is true only for a case-insensitive "true"; a missing element or any
        // other text gives false.
        final boolean isControllingProduct = Boolean.valueOf(requiredProduct.getChildText("isControllingProduct"));
        final String releaseFamily = requiredProduct.getChildText("releaseFamily");
        String releaseDescription = "NO_DESCRIPTION";
        if (requiredProduct.getChildText("releaseDescription") != null) {
            releaseDescription = requiredProduct.getChildText("releaseDescription");
        }

        return productContainer.createProduct(name, number, baseCode, version, isControllingProduct, installerType,
            releaseFamily, releaseDescription);
    }

    @Override
    public ComponentData[] getDependsOnComponents(final Element productData) {
        final Collection<ComponentData> collection = new ArrayList<ComponentData>();
        final Element dependsOnElement = productData.getChild("dependsOn");

        for (final Element element : (List<Element>) dependsOnElement.getChildren()) {
            final String[] platforms = getPlatformListFromElement(element);
            final String productArchiveCompatibleName = element.getChildText("name");
            final String name = getProductArchiveCompatibleComponentName(productArchiveCompatibleName);

            collection.add(componentContainer.createComponent(name, element.getChildText("version"),
                                                              getLocale(element), platforms, getIsInstructionSet(element)));
        }
        return collection.toArray(new ComponentData[collection.size()]);
    }

    /**
     * Only a final extension equal to lower-case "zip" is stripped; "core.ZIP" or "core.jar" are
     * returned unchanged.
     */
    private static String getProductArchiveCompatibleComponentName(final String productArchiveCompatibleName) {
        String name;
        if ("zip".equals(FilenameUtils.getExtension(productArchiveCompatibleName))) {
            name = FilenameUtils.removeExtension(productArchiveCompatibleName);
        } else {
            name = productArchiveCompatibleName;
        }
        return name;
    }

    @Override
    public void mergeAdditionalProductData(final Product product, final Element productData, final String installerType)
            throws IOException {

        final String[] installerUsagePlatforms = getPlatformListFromElement(productData);
        final ComponentData[] componentDatas = getDependsOnComponents(productData);
        final Collection<Product> requiredProducts = getProductsByTagName(productData, installerType, "requiredProducts");
        final Collection<Product> dependencies = getProductsByTagName(productData, installerType, "altDependencies");

        final String[] installerUsageInstallerType = getUsageListFromElement(productData);
        final String installerUsageReleaseFamily = productData.getChildText("releaseFamily");
        String installerUsageReleaseDescription = "NO_DESCRIPTION";
        if (productData.getChildText("releaseDescription") != null) {
            installerUsageReleaseDescription = productData.getChildText("releaseDescription");
        }
        String licenseAgreementType = "";
        if (productData.getChildText("licenseAgreementType") != null) {
            licenseAgreementType = productData.getChildText("licenseAgreementType");
        }
        String productType = "";
        if (productData.getChildText("productType") != null) {
            productType = productData.getChildText("productType");
        }

        productContainer.merge(product, componentDatas,
                                    requiredProducts.toArray(new Product[requiredProducts.size()]),
                                    dependencies.toArray(new Product[dependencies.size()]),
                                    installerUsagePlatforms, installerUsageInstallerType, installerUsageReleaseFamily,
                                    installerUsageReleaseDescription, licenseAgreementType, productType);
    }

    /**
     * Returns an empty collection when the tag is missing, so a product without requiredProducts
     * or altDependencies merges with empty arrays.
     */
    private Collection<Product> getProductsByTagName(final Element productData, final String installerType, final String tag) throws IOException {
        final Collection<Product> collection = new ArrayList<Product>();
        if (productData.getChild(tag) != null) {
            for (final Element element : (List<Element>) productData.getChild(tag).getChildren()) {
                collection.add(getCoreProductData(element, installerType));
            }
        }
        return collection;
    }

    private static String[] getUsageListFromElement(final Element productData) {
        final Collection<String> myList = new ArrayList<String>();
        final Element installerUsageElement = productData.getChild("installerUsage");
        // Without an installerUsage child the product is listed for the professional installer
        // only; with one, each child's text is taken, so an empty installerUsage yields an empty
        // array.
        if (installerUsageElement == null) {
            myList.add(INSTALLER_TYPE_PROFESSIONAL);
        } else {
            for (final Element element : (List<Element>) installerUsageElement.getChildren()) {
                myList.add(element.getText());
            }
        }
        return myList.toArray(new String[myList.size()]);
    }

    /**
     * A platformList takes precedence over a single platform child: when both are present, only
     * the list's platform children are read. For example, <platform>win64</platform> alone gives
     * [win64], and with neither child the result is an empty array.
     */
    public static String[] getPlatformListFromElement(final Element productData) {
        final Collection<String> myList = new ArrayList<String>();
        final Element platformListElement = productData.getChild("platformList");
        final String platformElement = productData.getChildText("platform");
        if (platformListElement != null) {
            for (final Element element : (List<Element>) platformListElement.getChildren("platform")) {
                myList.add(element.getText());
            }
        } else if (platformElement != null) {
            myList.add(platformElement);
        }

        return myList.toArray(new String[myList.size()]);
    }
}
