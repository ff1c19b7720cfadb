/*
 * Adapts the component-registration callback so that each reported component is registered with
 * the container as uninstallable.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ComponentContainerHandler;
import com.mathworks.install.ComponentData;

final class UninstallerComponentContainerHandler implements ComponentContainerHandler {
    private final ComponentContainer componentContainer;

     public UninstallerComponentContainerHandler(final ComponentContainer componentContainer) {
         this.componentContainer = componentContainer;
     }

    public void addComponent(final ComponentData componentData, final String patchFiles,
                             final String fullPatch, final String documentFixes, final String patchVerification,
                             final String filesNotRegistered, final long downloadSize,
                             final long personalSize, final int familyLevel, final String... installRoots) {
        // installRoots is not forwarded; every other argument passes through in the same order.
        componentContainer.addUninstallableComponent(componentData, patchFiles, fullPatch, documentFixes, patchVerification, filesNotRegistered, downloadSize, personalSize, familyLevel);
    }
}
