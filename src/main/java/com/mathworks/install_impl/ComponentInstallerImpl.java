/*
 * Installs, updates, adds and uninstalls components under a root folder, and keeps the
 * installed-product file list in step with what lands on disk. Every install goes through
 * installComponent, which runs the component's install with the caller's observers plus a private
 * recording observer. That observer collects relative paths per component name, and only after all
 * extraction has finished are they written to the file list in reverse order. Update and add paths
 * first delete the files the update container lists for a component. If any of those files stays
 * locked, the component is extracted from the uninstall folder instead. versionInfoComponent is
 * the only mutable field, set in updateComponents and read through getVersionInfoComponent.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ComponentData;
import com.mathworks.install.ComponentInstaller;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallableComponent;
import com.mathworks.install.InstalledProductData;
import com.mathworks.install.UpdateComponentContainer;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install_impl.status.InstallStatusObserverAdapter;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.ParentFolderOperation;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ComponentInstallerImpl implements ComponentInstaller {
    /**
     * Name of the component that updateComponents sets aside instead of installing;
     * isVersionInfoComponent compares against the same text.
     */
    private static final String VERSION_INFO_COMMON_COMPONENT_NAME = "version_info_common";
    /**
     * Progress units each deleted file reports to observers through updateUnits; it is injected
     * under the name uninstallStatusFactor and unboxed, so a null binding throws in the
     * constructor.
     */
    private final long statusFactor;
    /**
     * Holds per-component file data keyed by versioned name and root path; installs add to it,
     * uninstalls and deletions prune it, and locked files are queued on it.
     */
    private final InstalledProductData fileList;
    private final IO ioUtil;
    private final AppLogger logger;
    /**
     * Source of the per-component lists of files to update or delete, and of which components have
     * deletions or files that were touched but not updated.
     */
    private final UpdateComponentContainer updateComponentContainer;
    /**
     * Null until updateComponents meets the not-yet-installed version info component; if several
     * match, the last one wins.
     */
    private InstallableComponent versionInfoComponent;

    @Inject
    public ComponentInstallerImpl(@Named("uninstallStatusFactor") Long statusFactor, InstalledProductData fileList, IO ioUtil, AppLogger logger, UpdateComponentContainer updateXML) {
        this.statusFactor = statusFactor;
        this.fileList = fileList;
        this.ioUtil = ioUtil;
        this.logger = logger;
        this.updateComponentContainer = updateXML;
    }

    /**
     * The recording observer is rooted at source, so recorded paths are trimmed of the source
     * prefix and written under source's absolute path. If extraction throws, nothing is written to
     * the file list.
     */
    public void installComponents(File source, File destinationRoot, InstallableComponent[] components, InstallFlowControlHandler flowControl, InstallStatusObserver... observers) throws IOException, InterruptedException {
        MyInstallStatusObserver disallowedObserver = new MyInstallStatusObserver(source, this.ioUtil);
        this.extractComponents(source, destinationRoot, components, flowControl, disallowedObserver, observers);
        disallowedObserver.writeToFileList(components, this.fileList);
    }

    /**
     * The recording observer is appended after the caller's observers, and the same set is passed
     * to every component. Components install in array order, and an exception stops the remaining
     * ones.
     */
    private void extractComponents(File source, File destinationRoot, InstallableComponent[] components, InstallFlowControlHandler flowControl, MyInstallStatusObserver disallowedObserver, InstallStatusObserver... observers) throws IOException, InterruptedException {
        Collection<InstallStatusObserver> allInstallStatusObservers = new ArrayList();
        allInstallStatusObservers.addAll(Arrays.asList(observers));
        allInstallStatusObservers.add(disallowedObserver);
        int componentCount = components.length;

        for(int i = 0; i < componentCount; ++i) {
            InstallableComponent installableComponent = components[i];
            this.installComponent(installableComponent, source, destinationRoot, flowControl, allInstallStatusObservers.toArray(new InstallStatusObserver[allInstallStatusObservers.size()]));
        }

    }

    /**
     * Walks the components the container reports as updatable, in the map's value order, and skips
     * any already marked installed. The version info component is only remembered here, never
     * installed; every other component goes through the locked-file check with its update list.
     */
    public void updateComponents(File source, File uninstallDir, File destinationRoot, InstallFlowControlHandler flowControl, ComponentContainer comparisonComponents, List<String> componentsBeingUninstalled, Set<String> skipFileListDataCheckTheseComponents, InstallStatusObserver... observers) throws IOException, InterruptedException {
        Map<ComponentData, InstallableComponent> installableComponentsMap = comparisonComponents.getUpdatableComponents(componentsBeingUninstalled, skipFileListDataCheckTheseComponents);
        InstallableComponent[] updatedComponents = installableComponentsMap.values().toArray(new InstallableComponent[installableComponentsMap.values().size()]);
        int componentCount = updatedComponents.length;

        for(int i = 0; i < componentCount; ++i) {
            InstallableComponent updatedComponent = updatedComponents[i];
            if (!updatedComponent.isInstalled()) {
                if (this.isVersionInfoComponent(updatedComponent)) {
                    this.versionInfoComponent = updatedComponent;
                } else {
                    String componentName = updatedComponent.getComponentData().getName();
                    List<String> lockedFilesToUpdate = this.updateComponentContainer.getFilesToUpdate(componentName);
                    this.detectLockedFilesAndInstallComponent(source, uninstallDir, destinationRoot, flowControl, updatedComponent, lockedFilesToUpdate, observers);
                }
            }
        }

    }

    /**
     * Unlike updateComponents, this takes its components from getUpdatableInstallableComponents
     * with only the uninstall list, and does not set the version info component aside.
     */
    public void addComponents(File source, File uninstallDir, File destinationRoot, InstallFlowControlHandler flowControl, ComponentContainer comparisonComponents, List<String> componentsBeingUninstalled, Set<String> skipFileListDataCheckTheseComponents, InstallStatusObserver... observers) throws IOException, InterruptedException {
        Map<ComponentData, InstallableComponent> componentsToAdd = comparisonComponents.getUpdatableInstallableComponents(componentsBeingUninstalled);
        if (!componentsToAdd.isEmpty()) {
            InstallableComponent[] components = componentsToAdd.values().toArray(new InstallableComponent[0]);
            int componentCount = components.length;

            for(int i = 0; i < componentCount; ++i) {
                InstallableComponent componentToAdd = components[i];
                if (!componentToAdd.isInstalled()) {
                    String componentName = componentToAdd.getComponentData().getName();
                    List<String> lockedFilesToUpdate = this.updateComponentContainer.getFilesToUpdate(componentName);
                    this.detectLockedFilesAndInstallComponent(source, uninstallDir, destinationRoot, flowControl, componentToAdd, lockedFilesToUpdate, observers);
                }
            }
        }

    }

    /**
     * Deletion is rooted at source, and lockedFiles collects whatever ioUtil.deleteFile adds. An
     * empty set leads to a normal install into destinationRoot; any entry sends the component
     * through handleLockedComponent instead.
     */
    private void detectLockedFilesAndInstallComponent(File source, File uninstallDir, File destinationRoot, InstallFlowControlHandler flowControl, InstallableComponent component, List<String> lockedFilesToUpdate, InstallStatusObserver[] observers) throws IOException, InterruptedException {
        Set<String> lockedFiles = new HashSet();
        if (!lockedFilesToUpdate.isEmpty()) {
            this.deleteFiles(source, lockedFilesToUpdate, lockedFiles, observers);
        }

        if (lockedFiles.isEmpty()) {
            this.installComponents(source, destinationRoot, new InstallableComponent[]{component}, flowControl, observers);
        } else {
            this.handleLockedComponent(source, uninstallDir, destinationRoot, flowControl, component, observers);
        }

    }

    /**
     * Extracts from uninstallDir rather than source, so recorded paths are trimmed of the
     * uninstallDir prefix, yet the file-list entry is stored under source's absolute path. The
     * component's full update list is then queued as locked files to update; it is re-read from
     * the container, not taken from the caller's locked set.
     */
    public void handleLockedComponent(File source, File uninstallDir, File destinationRoot, InstallFlowControlHandler flowControl, InstallableComponent component, InstallStatusObserver... observers) throws IOException, InterruptedException {
        String componentName = component.getComponentData().getName();
        List<String> lockedFilesToUpdate = this.updateComponentContainer.getFilesToUpdate(componentName);
        MyInstallStatusObserver disallowedObserver = new MyInstallStatusObserver(uninstallDir, this.ioUtil);
        this.extractComponents(uninstallDir, destinationRoot, new InstallableComponent[]{component}, flowControl, disallowedObserver, observers);
        disallowedObserver.writeToFileList(new InstallableComponent[]{component}, this.fileList, source);
        this.fileList.addToLockedFilesToUpdate(lockedFilesToUpdate);
    }

    /**
     * Exact, case-sensitive match on the unversioned component name.
     */
    private boolean isVersionInfoComponent(InstallableComponent updatedComponent) {
        return updatedComponent.getComponentData().getName().equals("version_info_common");
    }

    /**
     * For each component, every observer first gets removeComponent, then each non-shared file
     * under install is deleted and reported. Every file reports statusFactor units even when its
     * deletion left it locked: three files with a factor of 10 give each observer 30 units. The
     * file-list entry is removed, and the locked files are queued only after all of that
     * component's files have been handled.
     */
    public void uninstallComponents(File install, InstallableComponent[] components, InstallFlowControlHandler flowControl, InstallStatusObserver... observers) throws InterruptedException, IOException {
        int componentCount = components.length;

        for(int i = 0; i < componentCount; ++i) {
            InstallableComponent uninstallableComponent = components[i];
            String componentNameAndVersion = uninstallableComponent.getComponentData().getComponentNameAndVersion();

            for(int j = 0; j < observers.length; ++j) {
                observers[j].removeComponent(uninstallableComponent.getComponentData());
            }

            String[] filesInComponent = this.fileList.getNonSharedFiles(uninstallableComponent.getComponentData().getComponentNameAndVersion(), install.getAbsolutePath());
            // Gathers whatever deleteFile adds for this component alone, and is handed to
            // addToLockedFilesToDelete once its files are done.
            HashSet lockedFiles_NeverMind = new HashSet();
            int fileCount = filesInComponent.length;

            for(int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
                String filename = filesInComponent[fileIndex];
                // Checked before every file; if it throws, this component's file-list removal and
                // locked-file queueing do not run, because they come after the loop.
                flowControl.checkTaskState();
                File file = new File(filename);
                this.ioUtil.deleteFile(file, true, lockedFiles_NeverMind);
                int observerCount = observers.length;

                for(int j = 0; j < observerCount; ++j) {
                    InstallStatusObserver observer = observers[j];
                    observer.removeFile(file);
                    observer.updateUnits(this.statusFactor);
                }
            }

            this.fileList.removeComponent(componentNameAndVersion, install.getAbsolutePath());
            this.fileList.addToLockedFilesToDelete(new ArrayList(lockedFiles_NeverMind));
        }

    }

    /**
     * Picks the current product's components that the update container lists with file deletions,
     * filtered through the skip set. For each one it deletes the listed files under matlabRoot and
     * drops those names from its file-list entry whether or not they were locked. Each component
     * gets a fresh locked set, which is then queued for deletion.
     */
    public void deleteFilesFromComponent(File matlabRoot, ComponentContainer currentProductCompDataContainer, Set<String> skipCheckTheseComponentsList, InstallStatusObserver... observers) throws IOException {
        Map<ComponentData, InstallableComponent> componentsWithFileDeletions = currentProductCompDataContainer.getUpdatableComponents(this.updateComponentContainer.getComponentsWithFileDeletions(), skipCheckTheseComponentsList);
        Iterator iterator = componentsWithFileDeletions.keySet().iterator();

        while(iterator.hasNext()) {
            Object o = iterator.next();
            ComponentData componentData = (ComponentData)o;
            String componentName = componentData.getName();
            List<String> filesToDelete = this.updateComponentContainer.getFilesToDelete(componentName);
            Set<String> lockedFiles = new HashSet();
            this.deleteFiles(matlabRoot, filesToDelete, lockedFiles, observers);
            this.fileList.removeFilesFromAComponent(componentName, matlabRoot.getAbsolutePath(), filesToDelete);
            this.fileList.addToLockedFilesToDelete(new ArrayList(lockedFiles));
        }

    }

    /**
     * Only the version recorded in the file list changes for these components; no file on disk is
     * read or removed.
     */
    public void updateAppdataForComponentsWithTouchedFiles(File matlabRoot, ComponentContainer currentProductCompDataContainer, Set<String> skipCheckTheseComponentsList) throws IOException {
        Map<ComponentData, InstallableComponent> componentsWithFilesTouchedButNotUpdate = currentProductCompDataContainer.getUpdatableComponents(this.updateComponentContainer.getComponentsWithFilesTouchedButNotUpdated(), skipCheckTheseComponentsList);
        Iterator iterator = componentsWithFilesTouchedButNotUpdate.keySet().iterator();

        while(iterator.hasNext()) {
            Object o = iterator.next();
            ComponentData componentData = (ComponentData)o;
            String componentNameAndVersion = componentData.getComponentNameAndVersion();
            this.fileList.updateComponentVersionInFileListMap(matlabRoot, componentNameAndVersion);
        }

    }

    /**
     * Names are resolved to absolute paths under matlabRoot through the file list. Files that do
     * not exist are neither deleted nor reported, so a list of 4 with one missing and a factor of
     * 5 gives each observer three removeFile calls and 15 units.
     */
    private void deleteFiles(File matlabRoot, List<String> filesToDelete, Set<String> lockedFilesList, InstallStatusObserver[] observers) {
        for (String filename : this.fileList.getAbsolutePaths(filesToDelete, matlabRoot.getAbsolutePath())) {
            File file = new File(filename);
            if (file.exists()) {
                this.ioUtil.deleteFile(file, true, lockedFilesList);
                int observerCount = observers.length;

                for(int i = 0; i < observerCount; ++i) {
                    InstallStatusObserver observer = observers[i];
                    observer.removeFile(file);
                    observer.updateUnits(this.statusFactor);
                }
            }
        }
    }

    /**
     * On IOException, shouldRetry is shown the component name, the error text and the log path. If
     * it declines, the exception is rethrown; otherwise every observer is reset and the install
     * runs again as a nested call, for as long as retries are accepted.
     */
    private void installComponent(InstallableComponent componentToInstall, File source, File destinationRoot, InstallFlowControlHandler flowControl, InstallStatusObserver... observers) throws InterruptedException, IOException {
        try {
            componentToInstall.install(source, destinationRoot, flowControl, observers);
        } catch (IOException e) {
            if (!flowControl.shouldRetry(InstallResourceKeys.EXTRACT_TITLE.getString(), InstallResourceKeys.INSTALL_RETRY_MESSAGE.getString(new Object[]{componentToInstall.getComponentData().getName(), e.getMessage(), this.logger.getPath()}), "installer", e)) {
                throw e;
            }

            int observerCount = observers.length;

            for(int i = 0; i < observerCount; ++i) {
                InstallStatusObserver observer = observers[i];
                // This includes the recording observer, which does not override reset itself.
                observer.reset();
            }

            // Retry the installation with freshly reset observers.
            this.installComponent(componentToInstall, source, destinationRoot, flowControl, observers);
            // Returning here keeps confirm from running a second time, because the nested call has
            // already confirmed on success.
            return;
        }

        // Observers are confirmed only after install returns without an exception.
        int observerCount = observers.length;

        for(int i = 0; i < observerCount; ++i) {
            InstallStatusObserver observer = observers[i];
            observer.confirm();
        }

    }

    public InstallableComponent getVersionInfoComponent() {
        return this.versionInfoComponent;
    }

    /**
     * Records, per component name, the relative paths of each reported file and of its parent
     * folders, in first-seen order, then writes them to the file list.
     */
    private static class MyInstallStatusObserver extends InstallStatusObserverAdapter {
        /**
         * Keyed by unversioned name; a second addComponent with the same name replaces the earlier
         * set.
         */
        private final Map<String, Set<String>> fileListByComponentMap = new HashMap();
        /**
         * Null until addComponent runs, so addFile needs addComponent to have been called first.
         */
        private Set<String> currentComponentFiles;
        private final File destinationFolder;
        private final FolderUtils folderUtils;

        MyInstallStatusObserver(File destinationRoot, FolderUtils folderUtils) {
            this.destinationFolder = destinationRoot;
            this.folderUtils = folderUtils;
        }

        public void addComponent(ComponentData componentData) {
            this.currentComponentFiles = new LinkedHashSet();
            this.fileListByComponentMap.put(componentData.getName(), this.currentComponentFiles);
        }

        /**
         * Parents reported by the callback are added in reverse of the order collected, and the
         * file comes last. If the nearest parent is reported first, a/b then a, the set gets a,
         * a/b and then a/b/c.txt; the LinkedHashSet keeps a shared folder only at its first
         * position.
         */
        public void addFile(File disallowedFile) {
            final List<String> folderList = new ArrayList();
            this.folderUtils.recursivelyOperateOnFileAndParents(disallowedFile, this.destinationFolder, new ParentFolderOperation() {
                public void execute(File parentFile) {
                    folderList.add(MyInstallStatusObserver.this.trimOffMatlabRootToConserveMemory(parentFile));
                }
            });

            for(int i = folderList.size() - 1; i >= 0; --i) {
                this.currentComponentFiles.add(folderList.get(i));
            }

            String relativePath = this.trimOffMatlabRootToConserveMemory(disallowedFile);
            this.currentComponentFiles.add(relativePath);
        }

        /**
         * Strips the destination folder path plus a separator, so with root /r the file /r/bin/x
         * becomes bin/x. A path outside the root, or the root itself, stays absolute.
         */
        private String trimOffMatlabRootToConserveMemory(File file) {
            String text = file.getAbsolutePath();
            String prefixToRemove = this.destinationFolder.getAbsolutePath() + File.separator;
            return text.startsWith(prefixToRemove) ? text.substring(prefixToRemove.length(), text.length()) : text;
        }

        /**
         * Uses the folder this observer was built with as the root path of the entry.
         */
        public void writeToFileList(InstallableComponent[] installedComponents, InstalledProductData fileList) throws IOException {
            this.writeToFileList(installedComponents, fileList, this.destinationFolder);
        }

        /**
         * Only components that received addComponent are written. Each gets its component data and
         * its reversed file list, stored under name and version plus the given folder's absolute
         * path.
         */
        public void writeToFileList(InstallableComponent[] installedComponents, InstalledProductData fileList, File uninstallDir) throws IOException {
            int componentCount = installedComponents.length;

            for(int i = 0; i < componentCount; ++i) {
                InstallableComponent installedComponent = installedComponents[i];
                String componentName = installedComponent.getComponentData().getName();
                if (this.fileListByComponentMap.containsKey(componentName)) {
                    String versionedComponentName = installedComponent.getComponentData().getComponentNameAndVersion();
                    fileList.installComponentFileData(versionedComponentName, uninstallDir.getAbsolutePath(), installedComponent.getXML());
                    fileList.installFileListData(reverseOrder(this.fileListByComponentMap.get(componentName)), versionedComponentName, uninstallDir.getAbsolutePath());
                }
            }

        }

        /**
         * Copies the set in reversed insertion order. Since addFile adds folders before their
         * contents, a, a/b, a/b/c comes out as a/b/c, a/b, a.
         */
        private static Set<String> reverseOrder(Set<String> files) {
            List<String> fileOrder = new ArrayList();
            for (String file : files) {
                fileOrder.add(file);
            }

            Set<String> reversedFiles = new LinkedHashSet();
            Collections.reverse(fileOrder);
            for (String file : fileOrder) {
                reversedFiles.add(file);
            }

            return reversedFiles;
        }
    }
}
