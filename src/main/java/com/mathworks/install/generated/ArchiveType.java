/*
 * JAXB binds the name, platform, size and uncompressedSize attributes of each archive element
 * straight to these fields, as FIELD access selects. The getters only read the fields, and a
 * missing size attribute leaves its field at 0.
 */
package com.mathworks.install.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class ArchiveType {
    @XmlAttribute
    protected String name;
    @XmlAttribute
    protected String platform;
    @XmlAttribute
    protected long size;
    @XmlAttribute
    protected long uncompressedSize;

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public long getSize() {
        return size;
    }

    public long getUncompressedSize() {
        return uncompressedSize;
    }
}
