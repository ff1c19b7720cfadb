/*
 * JAXB type of one product element, whose archive children are bound by field; getArchive creates
 * the list on first read, so it is never null.
 */
package com.mathworks.install.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ProductType {
    protected List<ArchiveType> archive;

    public List<ArchiveType> getArchive() {
        if (archive == null) {
            archive = new ArrayList<ArchiveType>();
        }
        return archive;
    }
}
