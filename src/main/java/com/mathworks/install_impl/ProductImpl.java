/*
 * Immutable description of one product, created and shared through
 * ProductContainerImpl.createProduct. It defines no equals or hashCode, so maps keyed by it match
 * only the same instance. getNameVersionReleaseAndReleaseDescription joins four fields with spaces
 * and leaves out architecture and number, so entries for different architectures share that string
 * and lookups add arch or product number to tell them apart.
 */
package com.mathworks.install_impl;

import com.mathworks.install.Product;

final class ProductImpl implements Product {
    private final String name;
    private final int number;
    private final String baseCode;
    private final String version;
    private final boolean controllingProduct;
    private final String arch;
    private final String release;
    private final String releaseDescription;

    public ProductImpl(final String name, final int number, final String baseCode, final String version,
                       final boolean controllingProduct, final String arch, final String release, final String releaseDescription) {
        this.name = name;
        this.number = number;
        this.baseCode = baseCode;
        this.version = version;
        this.controllingProduct = controllingProduct;
        this.arch = arch;
        this.release = release;
        this.releaseDescription = releaseDescription;
    }

    public String getName() {
        return name;
    }

    public int getProductNumber() {
        return number;
    }

    public String getProductBaseCode() {
        return baseCode;
    }

    public String getVersion() {
        return version;
    }

    public boolean isControlling() {
        return controllingProduct;
    }

    public String getNameVersionReleaseAndReleaseDescription() {
        return name + ' ' + version + ' ' + release + ' ' + releaseDescription;
    }

    public String getArchitecture() {
        return arch;
    }

    public String getReleaseFamily() {
        return release;
    }

    public String getReleaseDescription() {
        return releaseDescription;
    }
}
