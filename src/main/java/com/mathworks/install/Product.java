/*
 * Gives read-only access to a product's name, number, base code, version, release family and
 * description, architecture, and controlling flag.
 */
package com.mathworks.install;

public interface Product {
    public String  getName();
    public String  getNameVersionReleaseAndReleaseDescription();
    public int     getProductNumber();
    public String  getProductBaseCode();
    public String  getVersion();
    public boolean isControlling();
    public String  getArchitecture();
    public String  getReleaseFamily();
    public String  getReleaseDescription();
}
