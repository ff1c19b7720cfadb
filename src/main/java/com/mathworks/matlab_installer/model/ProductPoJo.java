/*
 * Describes one product by name, base code, number, version, release and controlling-product flag,
 * plus status flags for selection, installability, installation and download and a free-form
 * status string. Only the name is final; every other field has a setter, so an instance built from
 * a name alone can be filled in later.
 */
package com.mathworks.matlab_installer.model;

public class ProductPoJo {
    private final String name;
    /**
     * New products start selected and installable but neither installed nor downloaded.
     */
    private boolean isSelected = true;
    private boolean canInstall = true;
    private boolean isInstalled = false;
    private boolean isDownloaded = false;
    private int number;
    private String baseCode;
    private String version;
    private boolean controllingProduct;
    private String release;
    /**
     * Starts as an empty string, not null, so callers can display it without a null check.
     */
    private String productStatus="";

    /**
     * Sets every descriptive field at once; the status flags keep their defaults.
     */
    public ProductPoJo(String baseCode, String name, int number, boolean controllingProduct, String version, String release) {
        this.baseCode = baseCode;
        this.name = name;
        this.number = number;
        this.controllingProduct = controllingProduct;
        this.version = version;
        this.release = release;
    }

    /**
     * Leaves baseCode, version and release null, number 0 and controllingProduct false until the
     * matching setters are called.
     */
    public ProductPoJo(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isCanInstall() {
        return canInstall;
    }

    public void setCanInstall(boolean canInstall) {
        this.canInstall = canInstall;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public String getBaseCode() { return baseCode; }

    public String getVersion() { return version; }

    public boolean isControllingProduct() { return controllingProduct; }

    public String getRelease() { return release; }

    public boolean isDownloaded() { return isDownloaded; }

    public void setDownloaded(boolean downloaded) { isDownloaded = downloaded; }

    public String getProductStatus() { return productStatus; }

    public void setProductStatus(String productStatus) { this.productStatus = productStatus;}

    public void setNumber(int number) {
        this.number = number;
    }

    public void setBaseCode(String baseCode) {
        this.baseCode = baseCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setControllingProduct(boolean controllingProduct) {
        this.controllingProduct = controllingProduct;
    }

    public void setRelease(String release) {
        this.release = release;
    }
}
