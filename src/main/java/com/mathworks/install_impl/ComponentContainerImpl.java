/*
 * Keeps an in-memory registry of component descriptors and the installable components built from
 * them, guarded by the instance lock on every public method. createComponent hands out one shared
 * ComponentData per name-and-version key. Those objects then serve as keys for the installable map
 * and the installed map. Because the nested data class does not override equals or hashCode, those
 * maps match keys by identity. Callers should therefore obtain ComponentData through
 * createComponent before adding components. Installed components are tracked separately, so
 * clearing the cache leaves them in place.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallableComponent;
import com.mathworks.install.input.ComponentSourceProvider;
import com.mathworks.install_impl.input.NoOpComponentSourceProvider;
import com.mathworks.instutil.VersionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ComponentContainerImpl implements ComponentContainer {
    /**
     * Keyed by "name version". Locale and platforms are not part of the key.
     */
    private final Map<String, ComponentData> componentFlyweightMap = new HashMap<String, ComponentData>();
    private final Map<ComponentData, InstallableComponent> componentToInstallableComponentMap = new HashMap<ComponentData, InstallableComponent>();
    /**
     * Filled only by addUninstallableComponent and emptied only by uninstallComponents.
     */
    private final Map<ComponentData, InstallableComponent> installedComponentMap = new HashMap<ComponentData, InstallableComponent>();

    /**
     * The installed-component map is deliberately left intact.
     */
    public synchronized void clearCachedComponents() {
        componentFlyweightMap.clear();
        componentToInstallableComponentMap.clear();
    }

    public synchronized InstallableComponent addInstallableComponent(
            ComponentData componentData,
            String componentDisplayName,
            String componentVersionNumber,
            String description,
            String summary,
            String manifestName,
            long downloadSize,
            long installSize,
            ComponentSourceProvider componentSourceProvider,
            int componentType,
            String... platforms) {
        // The first registration wins. A later call with the same ComponentData returns the
        // existing component and ignores the new sizes, names and provider.
        InstallableComponent component = componentToInstallableComponentMap.get(componentData);
        if (component == null) {
            component = new InstallableComponentImpl(
                    componentData,
                    componentDisplayName,
                    componentVersionNumber,
                    manifestName,
                    downloadSize,
                    installSize,
                    componentSourceProvider,
                    componentType,
                    platforms);
            componentToInstallableComponentMap.put(componentData, component);
        }
        // Runs on every call, even when the component already existed, so each provider passed in
        // is told about this name and version.
        componentSourceProvider.addComponent(componentData.getComponentNameAndVersion());
        return component;
    }

    public synchronized InstallableComponent addUninstallableComponent(
            ComponentData componentData,
            String displayName,
            String version,
            String description,
            String summary,
            String manifestName,
            long downloadSize,
            long installSize,
            int compType) {
        // May return a component that was first added as installable. It keeps its original source
        // provider.
        InstallableComponent component = componentToInstallableComponentMap.get(componentData);

        if (component == null) {
            // A component created here gets a no-op source provider, since it is not downloaded.
            component = new InstallableComponentImpl(
                    componentData,
                    displayName,
                    version,
                    manifestName,
                    downloadSize,
                    installSize,
                    new NoOpComponentSourceProvider(),
                    compType);
            componentToInstallableComponentMap.put(componentData, component);
        }
        installedComponentMap.put(componentData, component);
        return component;
    }

    /**
     * Selects cached components whose bare name, without version, appears in the list. Different
     * versions of one name can therefore all be returned.
     */
    public synchronized Map<ComponentData, InstallableComponent> getUpdatableInstallableComponents(List<String> installedComponents) {
        Map<ComponentData, InstallableComponent> map = new HashMap<ComponentData, InstallableComponent>();

        for (ComponentData data : componentToInstallableComponentMap.keySet()) {
            if (installedComponents.contains(data.getName())) {
                map.put(data, componentToInstallableComponentMap.get(data));
            }
        }
        return map ;
    }

    /**
     * A component is included only when its name is both in the installed list and in the second
     * set.
     */
    public synchronized Map<ComponentData, InstallableComponent> getUpdatableComponents(List<String> installedComponents, Set<String> excludeComponents) {
        Map<ComponentData, InstallableComponent> map = new HashMap<ComponentData, InstallableComponent>();

        for (ComponentData data : componentToInstallableComponentMap.keySet()) {
            if (installedComponents.contains(data.getName()) && excludeComponents.contains(data.getName())) {
                map.put(data, componentToInstallableComponentMap.get(data));
            }
        }
        return map ;
    }

    public synchronized ComponentData createComponent(String name, String version, String locale, String[] platforms, boolean isInstructionSet) {
        // Example: name "x" and version "1.0" give the key "x 1.0". A later call for "x 1.0" with
        // another locale returns the first object unchanged.
        String key = name + " " + version;
        ComponentData componentData = componentFlyweightMap.get(key);
        if (componentData == null) {
            componentData = new ComponentDataFlyweight(name, version, locale, platforms, isInstructionSet);
            componentFlyweightMap.put(key, componentData);
        } else if (!componentData.matches(locale, platforms)) {
        }
        return componentData;
    }

    public synchronized InstallableComponent getInstallableComponent(ComponentData componentData) {
        return componentToInstallableComponentMap.get(componentData);
    }

    /**
     * Order follows HashMap iteration, not insertion.
     */
    public synchronized InstallableComponent[] getInstalledComponents() {
        return installedComponentMap.values().toArray(new InstallableComponent[installedComponentMap.size()]);
    }

    public synchronized Set<String> getInstalledComponentNames() {
        // LinkedHashSet removes duplicate names, such as two versions of one component, while
        // keeping iteration order.
        Set<String> names = new LinkedHashSet<String>();
        for (InstallableComponent iComp : installedComponentMap.values()) {
            names.add(iComp.getComponentData().getName());
        }

        return names;
    }

    public synchronized void uninstallComponents(InstallableComponent[] components) {
        for(InstallableComponent component : components) {
            // Removal looks the key up by identity, so it works only with the same ComponentData
            // objects used when adding.
            installedComponentMap.remove(component.getComponentData());
        }
    }

    /**
     * Immutable after construction apart from its private platform list, which is never exposed
     * directly.
     */
    private static final class ComponentDataFlyweight implements ComponentData {
        private final String componentName;
        private final String version;
        private final String locale;
        private final Collection<String> platforms = new ArrayList<String>();
        private final boolean isInstructionSet;

        ComponentDataFlyweight(String componentName, String version, String locale, String[] platforms, boolean isInstructionSet) {
            this.componentName = componentName;
            this.version = version;
            this.locale = locale;
            this.platforms.addAll(Arrays.asList(platforms));
            this.isInstructionSet = isInstructionSet;
        }

        public String getVersion() {
            return version;
        }

        public String getName() {
            return componentName;
        }

        public boolean isOlderThan(ComponentData otherComponent) {
            // True only when this version compares strictly lower. Equal versions are not older.
            return VersionUtils.compareVersionNumbers(getVersion(), otherComponent.getVersion()) < 0;
        }

        public boolean hasPlatform(String platform) {
            // Comparison ignores case, so "WIN64" matches "win64".
            for (String currentPlatform : platforms) {
                if (currentPlatform.equalsIgnoreCase(platform)) {
                    return true;
                }
            }
            return false;
        }

        public String getComponentNameAndVersion() {
            return getName() + ' ' + getVersion();
        }

        public boolean matches(String locale, String[] platforms) {
            // Locale must match exactly, and the platforms must match in the same order. Example:
            // ["a","b"] does not match stored ["b","a"].
            return locale.equals(this.locale) && Arrays.equals(platforms, this.platforms.toArray(new String[this.platforms.size()]));
        }

        public ArrayList<String> getPlatforms() {
            // Returns a copy, so callers cannot change the stored platforms.
            return new ArrayList<String>(platforms);
        }

        public String getLocale() {
            return locale;
        }

        public boolean isInstructionSet() {
            return isInstructionSet;
        }
    }
}
