/*
 * Registry of installable components keyed by ComponentData. Callers create ComponentData,
 * register components to install or to uninstall, then look them up, list installed ones and their
 * names, or find updatable ones against lists of installed paths. clearCachedComponents empties
 * whatever cache an implementation holds.
 */
package com.mathworks.install;

import com.mathworks.install.input.ComponentSourceProvider;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ComponentContainer {

	public void clearCachedComponents();

    /**
     * The trailing varargs name the products that require this component, and the signature allows
     * passing none.
     */
    public InstallableComponent addInstallableComponent(ComponentData data,
            String xmlVersion, String releaseFamily, String releaseDescription,
            String componentXMLPath, String management, long downloadSize,
            long uncompressedBytes,
            ComponentSourceProvider componentSourceProvider,
            int managementId, String... requiredProducts);

    public InstallableComponent addUninstallableComponent(
            ComponentData componentData, String version,
            String releaseFamily, String releaseDescription,
            String componentXMLPath, String management, long installedSize,
            long managedSize, int managementId);
    
    public Map<ComponentData, InstallableComponent> getUpdatableInstallableComponents(List<String> installedPaths);
    
	/**
	 * Same inputs as getUpdatableInstallableComponents, plus the set of product base codes that
	 * were found.
	 */
	public Map<ComponentData, InstallableComponent> getUpdatableComponents(List<String> installedPaths, Set<String> foundProductBaseCodes);

    ComponentData createComponent(
    		String name, String version, String locale, String[] platforms,
    		boolean isInstructionSet);

    InstallableComponent getInstallableComponent(ComponentData data);

    InstallableComponent[] getInstalledComponents();

    public Set<String> getInstalledComponentNames();

	public void uninstallComponents(InstallableComponent[] installableComponents);
}
