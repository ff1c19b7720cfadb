/*
 * Builds a JDOM document describing a doc set once, at construction. The root documentation-set
 * holds the format "helpcenter", an optional help-dir, then one list per item type. Each item
 * records its display name, help location and short name, plus any base and alternate short names
 * and its product families. getDocument returns that same built instance every time.
 */
package com.mathworks.install.command.doc;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;

public class DocSetDocumentBuilder {

    private final Document document;

    public DocSetDocumentBuilder(final DocSetItemList docSetItemList, final DocSetProperties docSetProperties) {
        document = buildDocSetXmlDocument(docSetItemList, docSetProperties);
    }

    private static Document buildDocSetXmlDocument(final DocSetItemList docSetItemList, final DocSetProperties docSetProperties) {
        final Element documentationSet = new Element("documentation-set");
        final Element heLpcenterFormat = new Element("format");
        heLpcenterFormat.setText("helpcenter");
        documentationSet.addContent(heLpcenterFormat);

        final String pathFromDocRoot = docSetProperties.getPathFromDocRoot();
        // help-dir is written only for a non-empty path. DocSetProperties already turns null into
        // an empty string.
        if (pathFromDocRoot != null && !pathFromDocRoot.isEmpty()) {
            Element helpDirElement = new Element("help-dir");
            helpDirElement.setText(pathFromDocRoot);
            documentationSet.addContent(helpDirElement);
        }

        // Lists follow the enum order, so product-list comes before addon-list.
        for (DocSetItemType docSetItemType : DocSetItemType.values()) {
            final List<InstalledDocSetItem> docSetItems = docSetItemList.getInstalledDocSetItems(EnumSet.of(docSetItemType));
            // product-list is always written, even when empty, while addon-list appears only when
            // add-ons exist. For example, a set with products and no add-ons gets a product-list
            // and no addon-list.
            if (docSetItemType == DocSetItemType.PRODUCT || (docSetItems!=null && !docSetItems.isEmpty())) {
                // For example, PRODUCT becomes the list element "product-list" holding "product"
                // elements.
                final String elementName = docSetItemType.name().toLowerCase(Locale.ENGLISH);
                final Element itemListElement = new Element(elementName + "-list");
                // Items are written in the order the item list returns them.
                for (InstalledDocSetItem installedDocSetItem : docSetItems) {
                    final Element docItem = buildElement(installedDocSetItem, elementName);
                    itemListElement.addContent(docItem);
                }

                documentationSet.addContent(itemListElement);
            }
        }

        return new Document(documentationSet);
    }

    private static Element buildElement(final InstalledDocSetItem installedDocSetItem, final String elementName) {
        final Element docElement = new Element(elementName);

        final Element displayName = new Element("display-name");
        displayName.setText(installedDocSetItem.getDisplayName());
        docElement.addContent(displayName);

        final Element helpLoc = new Element("help-location");
        helpLoc.setText(installedDocSetItem.getHelpLoc());
        docElement.addContent(helpLoc);

        final Element shortName = new Element("short-name");
        shortName.setText(installedDocSetItem.getShortName());
        docElement.addContent(shortName);

        // base-short-name is omitted when the value is null or empty.
        final String baseProductShortName = installedDocSetItem.getBaseProductShortName();
        if (baseProductShortName!=null && !baseProductShortName.isEmpty()) {
            final Element baseShortName = new Element("base-short-name");
            baseShortName.setText(baseProductShortName);
            docElement.addContent(baseShortName);
        }

        final Collection<String> altShortNames = installedDocSetItem.getAltShortNames();
        // One alt-short-name element is written per entry, in collection order.
        if (altShortNames != null && !altShortNames.isEmpty()) {
            for (String productShortName : altShortNames) {
                final Element altShortNameElement = new Element("alt-short-name");
                altShortNameElement.setText(productShortName);
                docElement.addContent(altShortNameElement);
            }
        }

        final Collection<ProductFamily> productFamilyCollection = installedDocSetItem.getProductFamilies();
        // getProductFamilies must return a non-null collection, since isEmpty is called on it
        // directly. The family list is written only when at least one family exists.
        if (!productFamilyCollection.isEmpty()) {
            final Element productFamilyList = new Element("product-family-list");
            for (ProductFamily productFamily : productFamilyCollection) {
                final Element productFamilyElement = getProductFamilyElement(productFamily);
                productFamilyList.addContent(productFamilyElement);
            }
            docElement.addContent(productFamilyList);
        }
        return docElement;
    }

    private static Element getProductFamilyElement(final ProductFamily productFamily) {
        final Element productFamilyElement = new Element("product-family");
        final String family = productFamily.getFamily();
        final Element familyElement = new Element("family");
        familyElement.setText(family);
        productFamilyElement.addContent(familyElement);

        final String group = productFamily.getGroup();
        // The group is omitted when it is blank after trimming, but when present it is written
        // untrimmed.
        if (!group.trim().isEmpty()) {
            final Element groupElement = new Element("group");
            groupElement.setText(group);
            productFamilyElement.addContent(groupElement);
        }
        return productFamilyElement;
    }

    public Document getDocument() {
        return document;
    }
}
