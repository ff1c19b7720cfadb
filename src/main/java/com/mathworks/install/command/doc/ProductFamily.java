package com.mathworks.install.command.doc;

/**
 *
 * This class stores the product family information. It is used for storing information
 * from product_family.properties mapping.
 */
public class ProductFamily {

    private final String fFamily;
    private final String fGroup;

    /**
     * Creates a new ProductFamily object with an empty group.
     *
     * @param family
     *            the name of the product family.
     */
    public ProductFamily(String family) {
        this(family, "");
    }

    /**
     * Creates a new ProductFamily object. The group is optional and should be
     * the empty string if not provided.
     *
     * @param family
     *            the name of the product family.
     *
     * @param group
     *            the name of the group.
     */
    public ProductFamily(String family, String group) {
        this.fFamily = family;
        this.fGroup = group;
    }

    /**
     * @return the name of the product family.
     */
    public String getFamily() {
        return fFamily;
    }

    /**
     * @return the name of the group
     */
    public String getGroup() {
        return fGroup;
    }

    /**
     * @return a string representation of the ProductFamily object
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Family: ").append(fFamily);
        if (!fGroup.isEmpty()) {
            sb.append(" Group: ").append(fGroup);
        }
        return sb.toString();
    }
}
