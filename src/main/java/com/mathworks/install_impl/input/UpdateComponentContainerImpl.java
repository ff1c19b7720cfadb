/*
 * Sorts every file in an update's delta data into deleted, modified or merely touched, grouped
 * under "component_package" names, and answers file-list and size queries from those groups.
 * setUpdateDeltaData, then computeUpdatedComponents, must run before any query, because the
 * queries read the maps that computeUpdatedComponents creates. Paths are stored with "/" and
 * converted to the local separator only when they are listed. The size queries read a merged map
 * of deleted and modified files that is built once and then reused.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.UpdateComponentContainer;
import com.mathworks.install.input.DeltaData;
import com.mathworks.install.input.DeltaData.FileProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

class UpdateComponentContainerImpl implements UpdateComponentContainer {

    private static final String UNDERSCORE = "_";
    private static final String LINUX_PATH_SEPARATOR = "/";

    /**
     * Null until setUpdateDeltaData runs. Its components map is keyed by component, then by
     * package, then by file path.
     */
    private DeltaData deltaData;
    private Map<String, Map<String, FileProperties>> modifiedComponentsData;
    private Map<String, Map<String, FileProperties>> componentsDeletedFiles;
    private Map<String, Map<String, FileProperties>> componentsTouchedFiles;
    /**
     * Filled on the first size query from the deleted and modified maps, then returned as is while
     * it is non-empty.
     */
    private Map<String, Map<String, FileProperties>> allUpdatedComponentsData = new HashMap<>();

    @Override
    public List<String> getUpdatedCompleteComponentNames() {
        // These keys are "component_package" names that have at least one modified file. The list
        // is a copy in HashMap order.
        final Set<String> componentNameSet = modifiedComponentsData.keySet();
        final List<String> componentNameList = new ArrayList<>(componentNameSet);
        return componentNameList;
    }

    @Override
    public void setUpdateDeltaData(final DeltaData deltaData) {
        this.deltaData = deltaData;
    }

    @Override
    public List<String> getFilesToDelete(final String completeComponentName) {
        List<String> plainListOfDeleteFiles = new ArrayList<>();
        // A name with no deleted files gives an empty list, not null.
        final Map<String, FileProperties> fileData = componentsDeletedFiles.get(completeComponentName);
        if (fileData != null) {
            plainListOfDeleteFiles = new ArrayList<>(fileData.keySet());
        }

        List<String> platformListOfFiles = new ArrayList<>();
        for (final String fileName : plainListOfDeleteFiles) {
            // "/" holds no regex metacharacter, and quoteReplacement keeps a "\" separator from
            // being read as an escape. On Windows "bin/a.dll" becomes "bin\a.dll"; where the
            // separator is "/", nothing changes.
            final String newFileName = fileName.replaceAll(LINUX_PATH_SEPARATOR, Matcher.quoteReplacement(File.separator));
            platformListOfFiles.add(newFileName);
        }

        return platformListOfFiles;
    }

    @Override
    public List<String> getFilesToUpdate(final String completeComponentName) {
        List<String> plainListOfFilesToUpdate = new ArrayList<>();
        // The same conversion as in getFilesToDelete is applied, here to the modified files of one
        // "component_package" name.
        final Map<String, FileProperties> fileData = modifiedComponentsData.get(completeComponentName);
        if (fileData != null) {
            plainListOfFilesToUpdate = new ArrayList<>(fileData.keySet());
        }

        List<String> platformListOfFiles = new ArrayList<>();
        for (final String fileName : plainListOfFilesToUpdate) {
            final String newFileName = fileName.replaceAll(LINUX_PATH_SEPARATOR, Matcher.quoteReplacement(File.separator));
            platformListOfFiles.add(newFileName);
        }

        return platformListOfFiles;
    }

    @Override
    public List<String> getComponentsWithFileDeletions() {
        final Set<String> componentNameSet = componentsDeletedFiles.keySet();
        final List<String> componentNameList = new ArrayList<>(componentNameSet);
        return componentNameList;
    }

    @Override
    public List<String> getComponentsWithFilesTouchedButNotUpdated() {
        final List<String> componentsWithFilesTouchedButNotUpdated = new ArrayList<>();

        // For example, touched {A_p, B_p} and modified {B_p} give [A_p]. Deleted files play no
        // part in this test.
        for (final String completeComponentName : componentsTouchedFiles.keySet()) {
            if (!modifiedComponentsData.containsKey(completeComponentName)) {
                componentsWithFilesTouchedButNotUpdated.add(completeComponentName);
            }
        }

        return componentsWithFilesTouchedButNotUpdated;
    }

    /**
     * Lists a "component_package" name for every package of one component in the delta, whether or
     * not any file in it changed. Component "c" with packages "x" and "y" gives "c_x" and "c_y" in
     * map order. The list is empty if the component or the components map is missing.
     */
    public List<String> getPackageNames(final String componentToUpdate) {
        final List<String> packageNames = new ArrayList<>();

        final Map<String, Map<String, Map<String, FileProperties>>> components = deltaData.getComponents();

        if(components != null) {
            final Map<String, Map<String, FileProperties>> packages = components.get(componentToUpdate);

            if (packages != null) {
                for(final String packageName : packages.keySet()) {
                    final String completeComponentName = componentToUpdate.concat(UNDERSCORE).concat(packageName);
                    packageNames.add(completeComponentName);
                }
            }
        }

        return packageNames;
    }

    public void computeUpdatedComponents() {
        // Fresh maps are made on each call, so earlier results are discarded.
        modifiedComponentsData = new HashMap<>();
        componentsDeletedFiles = new HashMap<>();
        componentsTouchedFiles = new HashMap<>();

        final Map<String, Map<String, Map<String, FileProperties>>> components = deltaData.getComponents();

        if(components != null) {
            for (final String componentName : components.keySet()) {
                final Map<String, Map<String, FileProperties>> packages = components.get(componentName);
                if(packages != null) {
                    for (final String packageName : packages.keySet()) {
                        final Map<String, FileProperties> files = packages.get(packageName);

                        final Map<String, FileProperties> tempDeletedComponentsFiles = new HashMap<>();
                        final Map<String, FileProperties> tempModifiedComponentsFiles = new HashMap<>();
                        final Map<String, FileProperties> tempTouchedComponentsFiles = new HashMap<>();

                        for (final String fileFullName : files.keySet()) {
                            final FileProperties fileProperties = files.get(fileFullName);
                            final long new_size = fileProperties.getNew_size();
                            final long old_size = fileProperties.getOld_size();
                            final String new_csum = fileProperties.getNew_csum();
                            final String old_csum = fileProperties.getOld_csum();
                            final int new_time = fileProperties.getNew_time();
                            final int old_time = fileProperties.getOld_time();

                            // Deleted means the new size and new time are both zero and the old
                            // time is not zero.
                            final boolean isFileDeleted = new_size == 0 && old_time != 0 && new_time == 0;
                            // Modified needs a new, non-zero timestamp together with a change in
                            // non-zero size or checksum, or an old time of zero with a positive
                            // new time. Example: size 100 to 120 with time 5 to 7 is modified,
                            // while size 100 to 100 with equal checksums and time 5 to 7 is only
                            // touched.
                            final boolean isFileModified = (hasSizeChanged(new_size, old_size) && hasTimestampChanged(new_time, old_time)) ||
                                    (hasChecksumChanged(new_size, new_csum, old_csum) && hasTimestampChanged(new_time, old_time)) ||
                                    (old_time == 0 && new_time > 0);
                            // Touched means the timestamp changed to non-zero while size and
                            // checksum stayed equal. Here new_csum is dereferenced and must not be
                            // null.
                            final boolean isFileTouched = hasTimestampChanged(new_time, old_time) &&
                                    (new_size == old_size) && new_csum.equals(old_csum);

                            // The three tests are independent. A file with old time 0, a positive
                            // new time and unchanged size and checksum is both modified and
                            // touched. Deleted excludes the other two because it needs a new time
                            // of zero.
                            if (isFileDeleted) {
                                tempDeletedComponentsFiles.put(fileFullName, files.get(fileFullName));
                            }

                            if (isFileModified) {
                                tempModifiedComponentsFiles.put(fileFullName, files.get(fileFullName));
                            }

                            if (isFileTouched) {
                                tempTouchedComponentsFiles.put(fileFullName, files.get(fileFullName));
                            }
                        }

                        // A package gets an entry only when at least one of its files falls in
                        // that category.
                        if (!tempDeletedComponentsFiles.isEmpty()) {
                            final String newDeletedComponentName = componentName.concat(UNDERSCORE).concat(packageName);
                            componentsDeletedFiles.put(newDeletedComponentName, tempDeletedComponentsFiles);
                        }

                        if (!tempModifiedComponentsFiles.isEmpty()) {
                            final String newModifiedComponentName = componentName.concat(UNDERSCORE).concat(packageName);
                            modifiedComponentsData.put(newModifiedComponentName, tempModifiedComponentsFiles);
                        }

                        if(!tempTouchedComponentsFiles.isEmpty()) {
                            final String newTouchedComponentName = componentName.concat(UNDERSCORE).concat(packageName);
                            componentsTouchedFiles.put(newTouchedComponentName, tempTouchedComponentsFiles);
                        }
                    }
                }
            }
        }
    }

    @Override
    public long getUpdateSize(final String componentName) {
        // Adds new minus old size over the merged deleted and modified files, so a deleted file
        // subtracts its old size. Example: one file growing from 100 to 150 and one deleted file
        // of 40 give 50 - 40 = 10. The total can be negative.
        long updatedSize = 0;
        final Map<String, Map<String, FileProperties>> updatedComponentsData = getAllUpdatedComponentsData();

        final Map<String, FileProperties> fileData = updatedComponentsData.get(componentName);

        if (fileData != null) {
            for (final String fileName : fileData.keySet()) {
                final FileProperties fileProperties = fileData.get(fileName);
                final long new_size = fileProperties.getNew_size();
                final long old_size = fileProperties.getOld_size();
                final long size_delta = new_size - old_size;
                updatedSize += size_delta;
            }
        }

        return updatedSize;
    }

    @Override
    public long getDownloadSize(final String componentName) {
        // Adds only new sizes, so deleted files, whose new size is zero, add nothing.
        long downloadSize = 0;
        final Map<String, Map<String, FileProperties>> updatedComponentsData = getAllUpdatedComponentsData();
        final Map<String, FileProperties> fileData = updatedComponentsData.get(componentName);

        if (fileData != null) {
            for (final String fileName : fileData.keySet()) {
                final FileProperties fileProperties = fileData.get(fileName);
                final long new_size = fileProperties.getNew_size();
                downloadSize += new_size;
            }
        }

        return downloadSize;
    }

    private boolean hasChecksumChanged(final long new_size, final String new_csum, final String old_csum) {
        // A zero new size never counts as a checksum change, which keeps deletions out of this
        // test.
        return !new_csum.equals(old_csum) && new_size != 0;
    }

    private boolean hasSizeChanged(final long new_size, final long old_size) {
        // As with checksums, a change to size zero is not counted here.
        return new_size != old_size && new_size != 0;
    }

    private boolean hasTimestampChanged(final int new_time, final int old_time) {
        // A new time of zero never counts as a timestamp change, so only non-zero new times can
        // mark a file as modified or touched.
        return new_time != old_time && new_time != 0;
    }

    private Map<String, Map<String, FileProperties>> getAllUpdatedComponentsData() {
        // Being empty is the rebuild signal, so when both source maps are empty the merge runs
        // again on every call and stays empty.
        if (allUpdatedComponentsData.isEmpty()) {
            // Names that are only in the deleted map share the deleted map's inner map. Names that
            // are also modified get the copy built below.
            allUpdatedComponentsData.putAll(componentsDeletedFiles);
            for (final String name : modifiedComponentsData.keySet()) {
                // For a name in both maps, its modified files are combined with its deleted files
                // into one map.
                final Map<String, FileProperties> merged = new HashMap<>(modifiedComponentsData.get(name));
                if (componentsDeletedFiles.containsKey(name)) {
                    merged.putAll(componentsDeletedFiles.get(name));
                }
                allUpdatedComponentsData.put(name, merged);
            }
        }

        return allUpdatedComponentsData;
    }
}
