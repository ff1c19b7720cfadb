/*
 * Parses one component's file list as part of the shared file-list parsing flow. It records the
 * set of file paths for that component in a map supplied by the caller. The text-format list file
 * under the given root is preferred, with the JSON file as a fallback. If neither file exists, the
 * map is left unchanged. When the parser's file-not-found hook fires, the component is recorded
 * with an empty set so it still counts as processed.
 */
package com.mathworks.install_impl;

import com.google.gson.reflect.TypeToken;
import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.XMLParserFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ComponentFileListParser extends AbstractFileListParser {

    private final String matlabRoot;
    /**
     * Returned by getContentsMap for the base class to use. This class does not read it itself.
     */
    private final Map<String, List<String>> installedComponentContents;
    /**
     * Shared with the caller, who receives the results keyed by component name.
     */
    private final Map<String, Set<String>> componentToFileListMap;

    ComponentFileListParser(String componentName,
                            String matlabRoot,
                            XMLParserFactory xmlParserFactory,
                            ProductContainer productContainer,
                            ComponentContainer componentContainer,
                            Map<String, List<String>> installedComponentContents,
                            Map<String, Set<String>> componentToFileListMap,
                            String platformArch) {
        super(xmlParserFactory, productContainer, componentContainer, componentName, platformArch);
        this.matlabRoot = matlabRoot;
        this.installedComponentContents = installedComponentContents;
        this.componentToFileListMap = componentToFileListMap;
    }

    @Override
    protected void handleFileNotFoundException() {
        // Mark this component as processed anyway, with an empty file list
        componentToFileListMap.put(name, new HashSet<String>());
    }

    @Override
    protected void doAdditionalWork() throws IOException {
        File fileListFile = null;
        final File txtFile = InstalledProductDataImpl.getFileListFile(name, matlabRoot);
        final File jsonFile = InstalledProductDataImpl.getFileListJsonFile(name, matlabRoot);
        // When both files exist, the text file wins.
        if (txtFile.exists()) {
            fileListFile = txtFile;
        } else if (jsonFile.exists()) {
            fileListFile = jsonFile;
        }

        // The anonymous TypeToken subclass keeps the generic Set<String> type so that
        // deserialization produces a set of strings.
        final Type fileListSetType = new TypeToken<Set<String>>() {
        }.getType();
        Set<String> fileList;
        if (fileListFile != null) {
            // Replaces any earlier entry for this component name.
            fileList = (Set<String>) InstalledProductDataImpl.deserializeData(fileListFile, fileListSetType);
            componentToFileListMap.put(name, fileList);
        }
    }

    @Override
    protected Map<String, List<String>> getContentsMap() {
        return installedComponentContents;
    }
}
