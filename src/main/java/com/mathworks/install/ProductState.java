package com.mathworks.install;

public enum ProductState { 
    /**
     * The product is only partially present. Common directory components have
     * not been installed for the current platform. We can install.  Implies
     * that the matching architecture is present.
     */
    ARCH_ONLY,
    /**
     * The product is only partially present. Architecture components
     * have not been installed for the current platform. We can install.
     * Implies that the matching common component directory is present.
     */
    COMMON_ONLY,
    /**
     * Both the architecture and common components are present. We can install.
     */
    READY_TO_INSTALL,
    /**
     * The product is not present, we can install.
     */
    NOTHING;
}
