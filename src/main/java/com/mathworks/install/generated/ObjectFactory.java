/*
 * Lets JAXB find the root element of the download data and map it to DownloadDataType.
 */
package com.mathworks.install.generated;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB registry of the download data (installerdata.xml):
 * {@code <downloadData><productData><product><archive name=".." platform=".." size=".." uncompressedSize=".."/>}.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Unqualified name of the root element downloadData, in the empty namespace.
     */
    private static final QName DOWNLOAD_DATA_QNAME = new QName("", "downloadData");

    @XmlElementDecl(namespace = "", name = "downloadData")
    public JAXBElement<DownloadDataType> createDownloadData(DownloadDataType value) {
        // Wraps a DownloadDataType as the downloadData root so it can be marshalled; a null scope
        // makes it a global element.
        return new JAXBElement<DownloadDataType>(DOWNLOAD_DATA_QNAME, DownloadDataType.class, null, value);
    }
}
