package com.mathworks.install;

public interface ComponentContainerHandler {
    /**
     * Adds a component with the given version, release and the
     * description.
     */
    public void addComponent(
    		ComponentData componentData,
            String xmlVersion, String releaseFamily, String releaseDescription,
            String componentXMLPath, String management, long downloadSize,
            long uncompressedSize,
            int managementId,
            String... requiredProducts);
}
