/*
 * Immutable settings for one doc set: destination, name, path from the doc root, and type. The
 * constructor turns a null destination, name or path into INSTALL, "doccenter" or an empty string;
 * a null type is kept as it is.
 */
package com.mathworks.install.command.doc;

public class DocSetProperties {
    private static final String DEFAULT_DOCSET_NAME = "doccenter";

    private final DocDestination fDestination;
    private final String fDocSetName;
    private final String fPathFromDocRoot;
    private final DocSetType fType;


    /**
     * Only STANDALONE_PRODUCT is tested in this class, through isStandaloneProduct.
     */
    public enum DocSetType {
        DEFAULT,
        STANDALONE_PRODUCT,
        NO_LANDING_PAGE
    }

    public DocSetProperties(final DocDestination destination, final String docSetName, final String pathFromDocRoot, final DocSetType type) {
        fDestination = (destination == null ) ? DocDestination.INSTALL : destination;
        fDocSetName = (docSetName == null ) ? DEFAULT_DOCSET_NAME : docSetName;
        fPathFromDocRoot = (pathFromDocRoot == null) ? "" : pathFromDocRoot;
        // No default is applied here, so a null type makes isStandaloneProduct false.
        fType = type;
    }

    public DocDestination getDestination() {
        return fDestination;
    }

    String getDocSetName() {
        return fDocSetName;
    }

    /**
     * @return Empty if not set.
     */
    public String getPathFromDocRoot() {
        return fPathFromDocRoot;
    }

    boolean isStandaloneProduct() {
        return fType == DocSetType.STANDALONE_PRODUCT;
    }

    public static DocSetProperties defaultProperties() {
        return defaultProperties(DocDestination.INSTALL);
    }

    public static DocSetProperties defaultProperties(final DocDestination destination) {
        return new DocSetProperties(destination, DEFAULT_DOCSET_NAME, "", DocSetType.DEFAULT);
    }

    /**
     * Simply return the hash of the doc set name;
     */
    @Override
    public int hashCode() {
        // Hashing only the name stays consistent with equals, since equal objects always share a
        // name.
        return getDocSetName().hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj instanceof DocSetProperties) {
            final DocSetProperties rhs = (DocSetProperties) obj;
            // Enums compare by identity. Name and path can use equals directly because the
            // constructor never leaves them null.
            return (rhs.getDestination() == getDestination())
                && rhs.getDocSetName().equals(getDocSetName())
                && rhs.getPathFromDocRoot().equals(getPathFromDocRoot())
                && rhs.fType == this.fType;
        }
        return false;
    }
}
