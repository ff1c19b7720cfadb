/*
 * Lets a parser report components one at a time. Each call is forwarded to the component container
 * as an installable component. The source provider fixed at construction is inserted between the
 * sizes and the management id. The container and provider are shared by all calls, so every
 * component added through one handler gets the same source provider.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ComponentContainerHandler;
import com.mathworks.install.ComponentData;
import com.mathworks.install.input.ComponentSourceProvider;

final class InstallerComponentContainerHandler implements ComponentContainerHandler {
    private final ComponentContainer componentContainer;
    private final ComponentSourceProvider componentSourceProvider;

    public InstallerComponentContainerHandler(final ComponentContainer componentContainer,
                                              final ComponentSourceProvider componentSourceProvider) {
        this.componentContainer = componentContainer;
        this.componentSourceProvider = componentSourceProvider;
    }

    /**
     * Sizes and the management id are passed through unchecked, and the required-product varargs
     * may be empty.
     */
    public void addComponent(final ComponentData componentData, final String xmlVersion,
                             final String releaseFamily, final String releaseDescription,
                             final String componentXMLPath, final String management, final long downloadSize,
                             final long uncompressedSize, final int managementId, final String... requiredProducts) {
        componentContainer.addInstallableComponent(componentData, xmlVersion, releaseFamily, releaseDescription,
                componentXMLPath, management, downloadSize, uncompressedSize, componentSourceProvider, managementId,
                requiredProducts);
    }
}
