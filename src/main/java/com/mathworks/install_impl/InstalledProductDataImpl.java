package com.mathworks.install_impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ComponentData;
import com.mathworks.install.FileListParser;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstalledProductData;
import com.mathworks.install.InstalledProductDataVersion;
import com.mathworks.install.OwningProductResponse;
import com.mathworks.install.Product;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.XMLParserFactory;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Implementation of InstalledProductData
 */
public final class InstalledProductDataImpl implements InstalledProductData {

    // Directory to hold data files.
    private static final String APPDATA = "appdata"; // NON-NLS
    // Files containing names of XML resources used for ProductContainer.
    private static final String PRODUCT_CONTENTS_NAME = "prodcontents.bin"; //NON-NLS
    // Files containing names of XML resources used for ComponentContainer.
    private static final String COMPONENT_CONTENTS_NAME = "compcontents.bin"; //NON-NLS
    // files with .json files
    private static final String PRODUCT_CONTENTS_NAME_JSON = "prodcontents.json"; //NON-NLS
    private static final String COMPONENT_CONTENTS_NAME_JSON = "compcontents.json"; //NON-NLS
    private static final String PRODUCTS = "products"; // NON-NLS
    private static final String COMPONENTS = "components"; // NON-NLS
    private static final String FILES = "files"; // NON-NLS
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    // Files holding the installed product data
    private static final String INSTALLED_PRODUCT_DATA_JSON = "installedProductData.json";
    private static final String INSTALLED_PRODUCT_DATA = "installedProductData.bin";
    private static final String INSTALLED_PRODUCT_TEXT_FILE = "installedProductData.txt";

    private static final String DELIMITER = "|";

    // Contains product XML data.
    private Map<String, List<String>> installedProductContents = Collections.synchronizedMap(new HashMap<String, List<String>>());

    // Contains component XML data.
    private Map<String, List<String>> installedComponentContents = Collections.synchronizedMap(new HashMap<String, List<String>>());

    // Contains install times for installed products; key is product's baseProdCode.
    private Map<String, Long> installedProductData = Collections.synchronizedMap(new HashMap<String, Long>());

    // Contains list of files associated with the installed products (specifically its associated components). Key is the component.
    private Map<String, Set<String>> componentToFileListMap = Collections.synchronizedMap(new HashMap<String, Set<String>>());

    // Files that need to be written out in writeOutFiles().
    private Map<File, String> filesToWrite = Collections.synchronizedMap(new HashMap<File, String>());

    // Files that need to be deleted in writeInstalledProductAndComponentContents().
    private List<File> filesToDelete = Collections.synchronizedList(new ArrayList<File>());

    // list of locked files to be deleted later
    private List<File> lockedFilesToDelete = Collections.synchronizedList(new ArrayList<File>());

    // list of locked files to be updated later
    private List<File> lockedFilesToUpdate = Collections.synchronizedList(new ArrayList<File>());

    private final ProductContainer prodContainer;
    private final ComponentContainer compContainer;
    private final XMLParserFactory parserFactory;
    private final ExecutorService executor;
    private final Platform platform;
    private final InstalledProductDataVersion installedProductDataVersion;
    private final IO io;
    private final AppLogger appLogger;

    // time of install recorded for products
    private final Long installedDate;

    @Inject
    public InstalledProductDataImpl(ProductContainer prodContainer,
                                    ComponentContainer compContainer,
                                    XMLParserFactory parserFactory,
                                    ExecutorService executor,
                                    Platform platform,
                                    InstalledProductDataVersion installedProductDataVersion,
                                    IO io, AppLogger appLogger) {
        this.prodContainer = prodContainer;
        this.compContainer = compContainer;
        this.parserFactory = parserFactory;
        this.executor = executor;
        this.platform = platform;
        this.installedProductDataVersion = installedProductDataVersion;
        this.io = io;
        this.appLogger = appLogger;
        this.installedDate = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Loads installed product data, component data, and file list data.
     */
    @Override
    public final void loadAllData(File rootDirectory)
    throws IOException, XMLParseException, ExecutionException, InterruptedException {
        Map<Future<?>, FileListParser> futureParsers = new HashMap<Future<?>, FileListParser>();
        File appDataDirectory = new File(rootDirectory, APPDATA);

        startLoadingProductData(futureParsers, rootDirectory.getAbsolutePath());
        startLoadingComponentAndFileData(rootDirectory, futureParsers, appDataDirectory);
        startLoadingInstalledProductData(rootDirectory);
        blockUntilLoadingIsComplete(futureParsers);
    }

    private void startLoadingInstalledProductData(final File rootDirectory) throws IOException {
        File installedProductMapFile = null;
        File installedProductDataMap = getInstalledProductDataMap(rootDirectory);
        File installedProductDataMapJson = getInstalledProductDataMapJson(rootDirectory);

        if (installedProductDataMap.exists()) {
            installedProductMapFile = installedProductDataMap;
        } else if (installedProductDataMapJson.exists()) {
            installedProductMapFile = installedProductDataMapJson;
        }
        if (installedProductMapFile != null && installedProductMapFile.isFile()) {
            Map<String, Long> readInData = deserializeData(installedProductMapFile, new TypeToken<Map<String, Long>>() {
            }.getType());
            readInData = Collections.synchronizedMap(readInData);
            // Copy the read-in data into the installed product data map
            for (String productCode : readInData.keySet()) {
                installedProductData.put(productCode, readInData.get(productCode));
            }
        }
    }

    /**
     * Writes out all of the file contents data.
     */
    @Override
    public final void writeContentsData(File rootDirectory,
                                        final Product[] productsBeingInstalled)
    throws IOException {

        writeInstalledProductAndComponentContents(rootDirectory);

        for (String component : componentToFileListMap.keySet()) {
            File file = getFileListJsonFile(component, rootDirectory.getAbsolutePath());
            serializeDataToJson(file, componentToFileListMap.get(component));
        }

        File appDataDirectory = new File(rootDirectory, APPDATA);
        if (installedProductContents.isEmpty()) {
            // If all products have been uninstalled then delete the appData folder.
            io.deleteDirectory(appDataDirectory);
        } else {
            installedProductDataVersion.write(rootDirectory, productsBeingInstalled);
        }
    }

    @Override
    public void updateContentsData(File rootDirectory, List<String> componentsBeingInstalled)
    throws IOException {

        for (String component : componentToFileListMap.keySet()) {
            if (componentsBeingInstalled.contains(extractNameFromComponentNameAndVersion(component))) {
                filesToDelete.add(getFileListJsonFile(component, rootDirectory.toString()));
            }
        }

        mergeFileListDataForAComponent();
        writeInstalledProductAndComponentContents(rootDirectory);

        for (String component : componentToFileListMap.keySet()) {
            if (componentsBeingInstalled.contains(extractNameFromComponentNameAndVersion(component))) {
                serializeDataToJson(getFileListJsonFile(component, rootDirectory.getAbsolutePath()),
                        componentToFileListMap.get(component));
            }
        }
    }


    //helper method to write the contents .json files
    private void writeInstalledProductAndComponentContents(File rootDirectory) throws IOException {
        for (File unInstalledFileListFiles : filesToDelete) {
            io.deleteFile(unInstalledFileListFiles);
        }
        filesToDelete.clear();

        File appDataDirectory = new File(rootDirectory, APPDATA);

        writeContentsTo(appDataDirectory, PRODUCT_CONTENTS_NAME_JSON, installedProductContents, rootDirectory.getAbsolutePath());
        writeContentsTo(appDataDirectory, COMPONENT_CONTENTS_NAME_JSON, installedComponentContents, rootDirectory.getAbsolutePath());

        writeOutFiles();
    }


    /*
    * When a component is updated we have the FileListMap populated with all the filesets for that component.
    * This will lead to inclusion of files that are in previous version and not removed with this latest version.
    * This method goes through the map and determines the components that are updates and then merges the fileSets for
    * that component.
    */
    private void mergeFileListDataForAComponent() {
        Map<String, List<String>> componentsWithFileLists = new HashMap<String, List<String>>();

        for (String component : componentToFileListMap.keySet()) {
            addToMappedList(extractNameFromComponentNameAndVersion(component), component, componentsWithFileLists);
        }

        for (String key : componentsWithFileLists.keySet()) {
            List<String> currentComponents = componentsWithFileLists.get(key);

            if (!currentComponents.isEmpty()) {
                Collections.sort(currentComponents, Collections.reverseOrder());
                String latestComponent = currentComponents.get(0); //the highest component version is at the top of the list

                Set<String> uniqueSet = new LinkedHashSet<String>();
                for (String component : currentComponents) {
                    uniqueSet.addAll(componentToFileListMap.get(component));
                    componentToFileListMap.remove(component);
                }
                componentToFileListMap.put(latestComponent, reverseSort(uniqueSet));
            }
        }
    }


    private static Set<String> reverseSort(Set<String> toSort) {
        List<String> list = new ArrayList<String>(toSort);
        Collections.sort(list, Collections.reverseOrder());
        return new LinkedHashSet<String>(list);
    }


    @Override
    public void writeInstalledProductData(File rootDirectory, InstallableProduct[] installableProducts)
    throws IOException {

        File installedProductDataMapJson = getInstalledProductDataMapJson(rootDirectory);
        File installedProductDataTextFile = getInstalledProductTextFile(rootDirectory);

        for (InstallableProduct product : installableProducts) {
            installedProductData.put(product.getProductData().getProductBaseCode(), installedDate);
            if (product.isMATLABRuntimeProduct()) {
                try {
                    io.writeStringToFile(Integer.toString(product.getProductData().getProductNumber()) + System.getProperty("line.separator"),
                            installedProductDataTextFile, 0, 0644, true);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException(e);
                }
            }
        }

        if (!installedProductData.isEmpty()) {
            serializeDataToJson(installedProductDataMapJson, installedProductData);
        }
    }

    //update the FileListMap with the filelist for a new component installed
    @Override
    public void updateComponentVersionInFileListMap(File rootDirectory, String component) throws IOException {

        String name = extractNameFromComponentNameAndVersion(component);
        for (String src : componentToFileListMap.keySet()) {
            String file = extractNameFromComponentNameAndVersion(src);

            if (file.equalsIgnoreCase(name)) {
                if (!src.equalsIgnoreCase(component)) {
                    Set<String> data = componentToFileListMap.get(src);
                    componentToFileListMap.remove(src);
                    filesToDelete.add(getFileListJsonFile(src, rootDirectory.getAbsolutePath()));
                    componentToFileListMap.put(component, data);
                    File f = getFileListJsonFile(component, rootDirectory.getAbsolutePath());
                    serializeDataToJson(f, componentToFileListMap.get(component));
                    break;
                }
            }
        }
    }

    // Appends the paths of locked files, tagged DELETE or UPDATE, to the given file
    @Override
    public void writeLockedFilesPath(File inst_lockedFilesDataFile) {
        for (File unInstalled_fileListfile : lockedFilesToDelete) {
            try {
                FileUtils.writeStringToFile(inst_lockedFilesDataFile, "DELETE" + DELIMITER + unInstalled_fileListfile.toString() + System.getProperty("line.separator"), true);
            } catch (Exception e) {
                appLogger.safeLogMsg(e.getMessage());
            }
        }

        for (File unInstalled_fileListfile : lockedFilesToUpdate) {
            try {
                FileUtils.writeStringToFile(inst_lockedFilesDataFile, "UPDATE" + DELIMITER + unInstalled_fileListfile.toString() + System.getProperty("line.separator"), true);
            } catch (Exception e) {
                appLogger.safeLogMsg(e.getMessage());
            }
        }
    }

    @Override
    public boolean isLockedFilesExist() {
        return !lockedFilesToDelete.isEmpty() || !lockedFilesToUpdate.isEmpty();
    }

    public int getNumberOfLockedFiles() {
        return lockedFilesToDelete.size() + lockedFilesToUpdate.size();
    }

    @Override
    public void clearInstalledProductData(File rootDirectory, InstallableProduct[] filteredInstallableProducts)
    throws IOException, InterruptedException {
        File installedProductDataMapJson = getInstalledProductDataMapJson(rootDirectory);
        File installedProductDataTextFile = getInstalledProductTextFile(rootDirectory);
        for (InstallableProduct product : filteredInstallableProducts) {
            String productBaseCode = product.getProductData().getProductBaseCode();
            if (installedProductData.containsKey(productBaseCode)) {
                installedProductData.remove(productBaseCode);
            }
        }
        if (!installedProductData.isEmpty()) {
            serializeDataToJson(installedProductDataMapJson, installedProductData);
        } else {
            if (installedProductDataMapJson.isFile()) {
                io.deleteFile(installedProductDataMapJson);
            }
            if (installedProductDataTextFile.isFile()) {
                io.deleteFile(installedProductDataTextFile);
            }
        }
    }

    //Gets the File handle to the installedProductData.bin in appdata in the installed Base
    private File getInstalledProductDataMap(File rootInstalledDirectory) {
        File appDataDirectory = new File(rootInstalledDirectory, APPDATA);
        return new File(appDataDirectory, INSTALLED_PRODUCT_DATA);
    }

    //Gets the File handle to the installedProductData.json in appdata in the installed Base
    private File getInstalledProductDataMapJson(File rootInstalledDirectory) {
        File appDataDirectory = new File(rootInstalledDirectory, APPDATA);
        return new File(appDataDirectory, INSTALLED_PRODUCT_DATA_JSON);
    }

    private File getInstalledProductTextFile(File rootInstalledDirectory) {
        File appDataDirectory = new File(rootInstalledDirectory, APPDATA);
        return new File(appDataDirectory, INSTALLED_PRODUCT_TEXT_FILE);
    }

    //Reads the installed product data from the .bin or .json file
    @Override
    public Map<String, Long> getInstalledProductData(String rootDirectory)
    throws IOException {
        File installedProductMapFile = null;
        File installedProductDataMap = getInstalledProductDataMap(new File(rootDirectory));
        File installedProductDataMapJson = getInstalledProductDataMapJson(new File(rootDirectory));

        if (installedProductDataMap.exists()) {
            installedProductMapFile = installedProductDataMap;
        } else if (installedProductDataMapJson.exists()) {
            installedProductMapFile = installedProductDataMapJson;
        }
        Map<String, Long> installedProductDataMap1 = new HashMap<String, Long>();

        if (installedProductMapFile != null && installedProductMapFile.isFile()) {
            installedProductDataMap1 = deserializeData(installedProductMapFile, new TypeToken<Map<String, Long>>() {
            }.getType());
            installedProductDataMap1 = Collections.synchronizedMap(installedProductDataMap1);
        }
        return installedProductDataMap1;
    }

    @Override
    public void addToLockedFilesToDelete(List<String> unableToDeleteFiles) {
        for (String file : unableToDeleteFiles) {
            lockedFilesToDelete.add(new File(file));
        }
    }

    @Override
    public void addToLockedFilesToUpdate(List<String> unableToUpdateFiles) {
        for (String file : unableToUpdateFiles) {
            lockedFilesToUpdate.add(new File(file));
        }
    }

    /** Return the key for this product's data. */
    private String getKeyForProductName(String productName) {
        // Uniquely identify products by both name and architecture.
        return productName + ' ' + platform.getArchString();
    }

    /**
     * If key is not present, or value is not same as previously on the list, add it to list.
     *
     * @param key  place to add value
     * @param value to add to list
     * @param map  map of lists
     */
    private static void addToMappedList(String key, String value, Map<String, List<String>> map) {
        List<String> list = map.get(key);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<String>());
            map.put(key, list);
        }
        // Do not duplicate file names, even if they have different cases.
        boolean found = false;
        for (String str : list) {
            if (str.equalsIgnoreCase(value)) {
                found = true;
                break;
            }
        }
        if (!found) {
            list.add(value);
        }
    }

    /**
     * Establishes a name for the file, and queues up the data for later creation.
     *
     * @param productName for which data is being saved
     * @param rootDirectory destination directory
     * @param productContentsFiles array of Strings representing file contents to be stored
     */
    @Override
    public final void installProductFileData(String productName, String rootDirectory,
                                             String[] productContentsFiles) {
        String productKey = getKeyForProductName(productName);
        File destDir = new File(new File(rootDirectory, APPDATA), PRODUCTS);

        // Create the xml appData files with unique names.
        for (String resource : productContentsFiles) {
            File file = new File(destDir, productKey + ' ' + getRandomNumber() + ".xml");
            String toStore = file.getAbsolutePath();
            filesToWrite.put(file, resource);
            addToMappedList(productKey, toStore, installedProductContents);
        }
    }

    /**
     * Establishes a name for the file, and queues up the data for later creation.
     *
     * @param componentName for which data is being saved
     * @param rootDirectory destination directory
     * @param componentContentsFile String representing file contents to be stored
     */
    @Override
    public final void installComponentFileData(String componentName, String rootDirectory,
                                               String componentContentsFile) {
        File destDir = new File(new File(rootDirectory, APPDATA), COMPONENTS);
        File fileToWrite = new File(destDir, componentName + ' ' + getRandomNumber() + ".xml");
        filesToWrite.put(fileToWrite, componentContentsFile);
        addToMappedList(componentName, fileToWrite.getAbsolutePath(), installedComponentContents);
    }

    /**
     * Removes a component's record of installation.
     */
    @Override
    public final void uninstallComponentFileData(String componentName, String rootDirectory) {
        removeEntry(rootDirectory, getComponentToFileListMapKey(componentName), installedComponentContents);
    }

    /**
     * Stores the name of the files on the given component's file list
     *
     * @param fileList      the list of file names
     * @param componentName the name of the component
     * @param rootDirectory product installation root
     */
    @Override
    public final void installFileListData(final Set<String> fileList, final String componentName,
                                          final String rootDirectory) {
        componentToFileListMap.put(componentName, fileList);
    }

    /**
     * This will compare the files associated with this component and those of all others installed
     * and will return a list that only has files genuinely associated with that component.
     *
     * @param componentName : component needed for the compare
     * @param rootDirectory : root directory the file paths are resolved against
     * @return a String [] of the actual files names to uninstall
     */
    @Override
    public final String[] getNonSharedFiles(String componentName, String rootDirectory) {

        String uninstallKey = getComponentToFileListMapKey(componentName);

        if (componentToFileListMap.containsKey(uninstallKey)) {
            Set<String> uninstallFiles = new LinkedHashSet<String>(componentToFileListMap.get(uninstallKey));

            // Walk through all of the installed components and remove any references to files
            // in the uninstalled set.
            for (String installedComponentName : componentToFileListMap.keySet()) {
                if (!installedComponentName.equalsIgnoreCase(uninstallKey)) {
                    removeSharedFiles(uninstallFiles, installedComponentName);
                }
            }
            return transformIntoAbsolutePaths(rootDirectory, uninstallFiles);
        } else {
            return EMPTY_STRING_ARRAY;
        }
    }

    @Override
    public String[] getAbsolutePaths(List<String> productsTobeDeleted, String rootDirectory) {
        HashSet<String> relativePaths = new HashSet<String>(productsTobeDeleted);
        return transformIntoAbsolutePaths(rootDirectory, relativePaths);
    }

    /**
     * Returns the short component name if it is a map key,
     * otherwise the given name.
     */
    private String getComponentToFileListMapKey(String componentName) {
        if (componentToFileListMap.containsKey(extractNameFromComponentNameAndVersion(componentName))) {
            return extractNameFromComponentNameAndVersion(componentName);
        } else {
            return componentName;
        }
    }


    /**
     * Total number of files associated with component, less any files that are
     * considered "shared".
     *
     * @param componentNamesAndVersion list of component names and versions to uninstall
     * @param rootDirectory dir
     * @return the long total to uninstall.
     */
    @Override
    public final long getTotalFileCount(String[] componentNamesAndVersion, String rootDirectory) {
        Set<String> uninstallSet = getAllFilesInComponents(componentNamesAndVersion);
        removeFilesAlsoInComponentsNotBeingUninstalled(componentNamesAndVersion, uninstallSet);
        return uninstallSet.size();
    }

    private Collection<String> getComponentIdentifiers(ComponentData[] components) {
        Collection<String> componentIdentifierString = new HashSet<String>();
        for (ComponentData component : components) {
            componentIdentifierString.add(component.getComponentNameAndVersion());
        }
        return componentIdentifierString;
    }

    private Collection<String> getComponentFiles(String componentIdentifierString) {
        Collection<String> componentFileList = new HashSet<String>();
        for (String fileName : componentToFileListMap.get(componentIdentifierString)) {
            if (fileName.endsWith(".phl")) {
                componentFileList.add(fileName);
            }
        }
        return componentFileList;
    }

    /**
     * Gets the .phl file entries of the components that are required only by the given products
     * and by no other installable product.
     *
     * @param Products list of product base codes.
     * @return list of file paths.
     */
    @Override
    public List<String> getInstalledPathEntriesForProduct(List<String> Products) {
        List<String> pathsToDelete = new ArrayList<String>();
        Set<String> inputProductsSet = new HashSet<String>(Products);
        Set<String> findIdenticalUnusedProductsSet = new HashSet<String>();
        Set<String> getDisparateProductsSet = new HashSet<String>();

        String arch = platform.getArchString();
        InstallableProduct[] installableProducts = prodContainer.getInstallableProducts(arch);

        for (InstallableProduct product : installableProducts) {
            ComponentData[] components = product.getRequiredComponents(arch);
            Collection<String> componentSet = getComponentIdentifiers(components);
            if (inputProductsSet.contains(product.getProductData().getProductBaseCode())) {
                findIdenticalUnusedProductsSet.addAll(componentSet);
            } else {
                getDisparateProductsSet.addAll(componentSet);
            }
        }

        for (String uninstallComponent : findIdenticalUnusedProductsSet) {
            if (!getDisparateProductsSet.contains(uninstallComponent)) {
                pathsToDelete.addAll(getComponentFiles(uninstallComponent));
            }
        }

        return pathsToDelete;
    }

    @Override
    public List<ComponentData> getComponentsToUninstallForSSI(List<String> products) {
        List<ComponentData> components = new ArrayList<ComponentData>();
        Set<String> inpProducts = new HashSet<String>(products);
        Set<ComponentData> uninstallComp = new HashSet<ComponentData>();
        Set<ComponentData> disparateComp = new HashSet<ComponentData>();

        String arch = platform.getArchString();
        InstallableProduct[] installableProducts = prodContainer.getInstallableProducts(arch);

        for (InstallableProduct product : installableProducts) {
            ComponentData[] comps = product.getRequiredComponents(arch);
            if (inpProducts.contains(product.getProductData().getProductBaseCode())) {
                uninstallComp.addAll(Arrays.asList(comps));
            } else {
                disparateComp.addAll(Arrays.asList(comps));
            }
        }
        uninstallComp.removeAll(disparateComp);
        components.addAll(uninstallComp);
        return components;
    }

    /**
     * Finds the products owning the given files.
     *
     * @param rootDirectory dir
     * @param pathsForOwningFiles files being searched for.
     * @return an OwningProductResponse with the owning products and the files not owned by any product
     */
    @Override
    public OwningProductResponse getOwningFiles(File rootDirectory, String[] pathsForOwningFiles) {
        // Paths are compared with FilenameUtils.equalsOnSystem() through a FileCollection
        // rather than with a Set's contains method.
        Set<Product> owningProducts = new HashSet<Product>();
        Set<String> notOwnedFiles = new HashSet<String>();
        Set<String> searchPaths = new HashSet<String>();
        for (String pathForOwningFile : pathsForOwningFiles) {
            String absolutePath = FilenameUtils.normalize(new File(pathForOwningFile).getAbsolutePath());
            searchPaths.add(absolutePath);
            notOwnedFiles.add(absolutePath);
        }
        String productPlatform = platform.getArchString();
        InstallableProduct[] installableProducts = prodContainer.getInstallableProducts(productPlatform);

        for (InstallableProduct product : installableProducts) {
            for (ComponentData component : product.getRequiredComponents(productPlatform)) {
                for (String currentPath : componentToFileListMap.get(component.getComponentNameAndVersion())) {

                    String proposedOwningFile = new File(rootDirectory, currentPath).getAbsolutePath();
                    // If a single owning file is found on the list then the product is owning.
                    FileCollections<Boolean> fileCollection = new FileCollections<Boolean>(new FileCollectionMatcher(), searchPaths);
                    if (fileCollection.findMatch(proposedOwningFile)) {
                        owningProducts.add(product.getProductData());
                        Collections.addAll(owningProducts, product.getRequiredProducts());
                        FileCollectionRemoveMatch fileCollectionRemoveMatch = new FileCollectionRemoveMatch(notOwnedFiles);
                        FileCollections<Void> arrayOfStrings = new FileCollections<Void>(fileCollectionRemoveMatch, notOwnedFiles);
                        arrayOfStrings.findMatch(proposedOwningFile);

                    }
                }
            }
        }
        return new OwningProductResponseImpl(
                owningProducts.toArray(new Product[owningProducts.size()]),
                notOwnedFiles.toArray(new String[notOwnedFiles.size()])
        );
    }

    /**
     * Loads product data only.
     */
    private void loadProductDataOnly(String rootDirectory)
    throws IOException, ExecutionException, XMLParseException, InterruptedException {
        Map<Future<?>, FileListParser> futureParsers = new HashMap<Future<?>, FileListParser>();
        startLoadingProductData(futureParsers, rootDirectory);
        blockUntilLoadingIsComplete(futureParsers);
    }

    /** Gets the installed products; null if loading fails. */
    @Override
    public final InstallableProduct[] getInstallableProds(File contentRoot) {
        InstallableProduct[] installableProducts = null;
        try {
            loadProductDataOnly(
                    contentRoot.getAbsolutePath()
            );
            installableProducts = prodContainer.getInstallableProducts(platform.getArchString());
        } catch (IOException ex) {
        } catch (ExecutionException ex) {
        } catch (XMLParseException ex) {
        } catch (InterruptedException ex) {
        }

        return installableProducts;
    }

    /**
     * Any components not included being uninstalled should not subtract their
     * files from the total if installed.
     *
     * @param componentNamesAndVersion list of component names to uninstall
     * @param installedComponentNames the set of files to uninstall
     */

    private void removeFilesAlsoInComponentsNotBeingUninstalled(
            String[] componentNamesAndVersion,
            Set<String> installedComponentNames) {

        Iterator<String> iterator = installedComponentContents.keySet().iterator();
        while (iterator.hasNext()) {
            String componentName = iterator.next();
            // If we have a case insensitive match of this components name in the list then skip
            // it since it isn't interesting, but if we didn't find a case insensitive match, then
            // any files owned by this component need to be removed from the overall count
            if (!beingUninstalled(componentName, componentNamesAndVersion)) {
                Set<String> theseNotInterestedFiles = componentToFileListMap.get(componentName);
                for (String notInterestedFileName : theseNotInterestedFiles) {
                    installedComponentNames.remove(notInterestedFileName);
                }
            }
        }
    }

    /**
     * Checks whether the given component is in the list being uninstalled.
     *
     * @param fileName name of the component to find
     * @param componentNamesAndVersion list of component names and versions
     * @return boolean to indicate whether found
     */
    private static boolean beingUninstalled(String fileName,
                                            String[] componentNamesAndVersion) {
        boolean result = false;
        for (String comp : componentNamesAndVersion) {
            if ((comp.equalsIgnoreCase(fileName)) ||
                    (extractNameFromComponentNameAndVersion(comp).equalsIgnoreCase(fileName))) {
                result = true;
            }
        }
        return result;
    }

    private static String extractNameFromComponentNameAndVersion(String comp) {
        return comp.split(" ")[0];
    }

    @Override
    public final void removeComponent(String shortComponentName, final String rootDirectory) {
        String componentName = getComponentToFileListMapKey(shortComponentName);
        // Remove file list entry.
        filesToDelete.add(getFileListJsonFile(componentName, rootDirectory));
        componentToFileListMap.remove(componentName);

        // Remove component entry in component map.
        removeEntry(rootDirectory, componentName, installedComponentContents);
    }

    @Override
    public final void removeFilesFromAComponent(String componentName, String rootDirectory, @SuppressWarnings("rawtypes") List listOfFiles)
    throws IOException {

        for (String component : componentToFileListMap.keySet()) {
            if (componentName.equalsIgnoreCase(extractNameFromComponentNameAndVersion(component))) {
                Set<String> fileSet = componentToFileListMap.get(component);
                fileSet.removeAll(listOfFiles);
                componentToFileListMap.put(component, fileSet);
            }
        }
    }

    /**
     * Removes a products's record of installation.
     *
     * @param productName for which data is being deleted.
     * @param rootDirectory destination directory.
     */
    @Override
    public final void removeProduct(String productName, String rootDirectory) {
        removeEntry(rootDirectory, getKeyForProductName(productName), installedProductContents);
    }

    /**
     * Queues up deletion of key and associated data.
     *
     * @param rootDirectory destination directory
     * @param key           to remove
     * @param map           from where to remove
     */
    private void removeEntry(String rootDirectory, String key, Map<String, List<String>> map) {
        if (map.containsKey(key)) {
            // Queue up the deletion of the files.
            deleteAll(map.get(key), rootDirectory);
            map.remove(key);
        }
    }

    /**
     * Queue the request to delete a list of files.
     *
     * @param fileNameSet list of file names to delete
     * @param rootDirectory destination directory
     */
    private void deleteAll(List<String> fileNameSet, String rootDirectory) {
        // Files are only queued here; they are deleted later.
        for (String toDelete : fileNameSet) {
            File x;
            if (toDelete.startsWith(rootDirectory)) {
                x = new File(toDelete);
            } else {
                x = new File(rootDirectory, toDelete);
            }
            filesToDelete.add(x);
        }
    }


    /**
     * Transform a set of relative paths into absolute paths
     * by adding a root.
     *
     * @param rootDirectory parent of filesToTransform
     * @param filesToTransform set of relative file names
     * @return the String [] of absolutized file names
     */
    private static String[] transformIntoAbsolutePaths(String rootDirectory, Set<String> filesToTransform) {
        Set<String> fileList = new LinkedHashSet<String>();
        for (String file : filesToTransform) {
            fileList.add(new File(rootDirectory, file).getAbsolutePath());
        }
        return fileList.toArray(new String[fileList.size()]);
    }

    /**
     * Writes out the queued files.
     */
    private void writeOutFiles() throws IOException {
        for (File file : filesToWrite.keySet()) {
            io.createParentIfNecessary(file);
            try {
                io.writeStringToFile(filesToWrite.get(file), file, 0, 0644);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
        filesToWrite.clear();
    }

    /**
     * Get a non-negative random number within Long range.
     */
    private static long getRandomNumber() {
        long result = new SecureRandom().nextLong();
        if (result == Long.MIN_VALUE) {
            result = 0L;
        } else {
            result = Math.abs(result);
        }
        return result;
    }

    /**
     * Marshall name strings from the map into a JSON file.
     *
     * @throws IOException on file problems
     */
    private void writeContentsTo(final File destDir,
                                 final String fileName,
                                 final Map<String, List<String>> data,
                                 final String rootDirectory)
    throws IOException {
        File file = new File(destDir, fileName);
        if (!data.isEmpty()) {
            for (String product : data.keySet()) {
                //Paths under the root directory are saved relative to it;
                //the root is prepended again when they are read back in.
                List<String> listOfFiles = new ArrayList<String>();
                List<String> partsOfProducts = data.get(product);

                for (String part : partsOfProducts) {
                    if (part.startsWith(rootDirectory)) {
                        listOfFiles.add(part.substring(rootDirectory.length(), part.length()));
                    } else {
                        listOfFiles.add(part);
                    }
                }
                //Put the split file names back in the HashMap
                data.put(product, listOfFiles);
            }
            serializeDataToJson(file, data);
        } else if (file.isFile()) {
            io.deleteFile(file);
        }
    }

    public static File getFileListFile(final String component, final String rootDirectory) {
        return new File(new File(new File(rootDirectory, APPDATA), FILES), component + "_manifest.bin");
    }

    public static File getFileListJsonFile(final String component, final String rootDirectory) {
        return new File(new File(new File(rootDirectory, APPDATA), FILES), component + "_manifest.json");
    }

    /**
     * Helper method to eliminate shared files for an algorithm to compute uninstallable files.
     *
     * @param pathsToInstall the total set which will have any shared path entries
     * removed from it on return
     * @param componentName the component whose files are searched
     */
    private void removeSharedFiles(Set<String> pathsToInstall, String componentName) {
        for (String s : componentToFileListMap.get(componentName)) {
            if (pathsToInstall.contains(s)) {
                pathsToInstall.remove(s);
            }
        }
    }

    /**
     * Given a list of component names, walk through them and build a set of all of the
     * files found in all of those components.
     *
     * @param comps list of components to walk
     * @return a set of files found in all of the components
     */
    private Set<String> getAllFilesInComponents(String[] comps) {
        Set<String> fileSet = new LinkedHashSet<String>();
        for (String comp : comps) {
            String uninstallKey = getComponentToFileListMapKey(comp);
            if (componentToFileListMap.containsKey(uninstallKey)) {
                fileSet.addAll(componentToFileListMap.get(uninstallKey));
            }
        }
        return fileSet;
    }

    /** Sets up task for loading product information. */
    private void startLoadingProductData(Map<Future<?>, FileListParser> futureParsers,
                                         String rootDirectory)
    throws IOException {
        File fileForReadingInProductContentsData = null;
        File productContentsDataFileBin = new File(new File(rootDirectory, APPDATA), PRODUCT_CONTENTS_NAME);
        File productContentsDataFileJson = new File(new File(rootDirectory, APPDATA), PRODUCT_CONTENTS_NAME_JSON);


        if (productContentsDataFileBin.exists()) {
            fileForReadingInProductContentsData = productContentsDataFileBin;
        } else if (productContentsDataFileJson.exists()) {
            fileForReadingInProductContentsData = productContentsDataFileJson;
        }

        if (fileForReadingInProductContentsData != null && fileForReadingInProductContentsData.isFile()) {
            setUpContentsMap(new File(rootDirectory), fileForReadingInProductContentsData, installedProductContents);
            for (String product : installedProductContents.keySet()) {
                // Parse the product data in the background.
                ProductFileListParser productFileListParser =
                        new ProductFileListParser(product,
                                parserFactory,
                                prodContainer,
                                compContainer,
                                installedProductContents,
                                getArchForName(product)
                        );
                Future<?> future = executor.submit(productFileListParser);
                futureParsers.put(future, productFileListParser);
            }
        }
    }

    /** Sets up task for loading component and file data. */
    private void startLoadingComponentAndFileData(File rootDirectory,
                                                  Map<Future<?>, FileListParser> futureParsers,
                                                  File appDataDirectory)
    throws IOException {
        File fileForReadingInCompContentsData = null;
        File compContentsDataFileBin = new File(new File(rootDirectory, APPDATA), COMPONENT_CONTENTS_NAME);
        File compContentsDataFileJson = new File(new File(rootDirectory, APPDATA), COMPONENT_CONTENTS_NAME_JSON);


        if (compContentsDataFileBin.exists()) {
            fileForReadingInCompContentsData = compContentsDataFileBin;
        } else if (compContentsDataFileJson.exists()) {
            fileForReadingInCompContentsData = compContentsDataFileJson;
        }
        if (fileForReadingInCompContentsData != null && fileForReadingInCompContentsData.isFile()) {
            setUpContentsMap(rootDirectory, fileForReadingInCompContentsData, installedComponentContents);
            for (String component : installedComponentContents.keySet()) {
                // Parse the component data in the background.
                ComponentFileListParser componentFileListParser =
                        new ComponentFileListParser(component,
                                rootDirectory.getAbsolutePath(),
                                parserFactory,
                                prodContainer,
                                compContainer,
                                installedComponentContents,
                                componentToFileListMap,
                                getArchForName(component)
                        );
                Future<?> future = executor.submit(componentFileListParser);
                futureParsers.put(future, componentFileListParser);
            }
        }
    }

    private static String getArchForName(String nameAndVersionAndArch) {
        return nameAndVersionAndArch.substring(nameAndVersionAndArch.lastIndexOf(' ') + 1);
    }

    /**
     * Common code for setting up the launch of a job to read product or component data.
     *
     * @param appDir Product or component data directory.
     * @param dataFileName Product or component file list file.
     * @param destinationBuffer Where contents of the file list file will be stored.
     * @throws IOException on IO problems
     */
    private static void setUpContentsMap(final File appDir,
                                         final File dataFileName,
                                         final Map<String, List<String>> destinationBuffer)
    throws IOException {
        Map<String, List<String>> readInData = deserializeData(dataFileName, new TypeToken<Map<String, List<String>>>() {
        }.getType());
        readInData = Collections.synchronizedMap(readInData);
        for (String key : readInData.keySet()) {
            List<String> data = readInData.get(key);
            List<String> partsMappedToAppDir = new ArrayList<String>();
            for (String part : data) {
                //Stored paths are relative to the root directory; prepend it again.
                partsMappedToAppDir.add(appDir + part);
            }
            destinationBuffer.put(key, partsMappedToAppDir);
        }
    }

    /** Block until loading is complete. */
    private static void blockUntilLoadingIsComplete(Map<Future<?>, FileListParser> futureParsers)
    throws InterruptedException, ExecutionException, IOException, XMLParseException {
        Set<Future<?>> futures = futureParsers.keySet();
        for (Future<?> future : futures) {
            future.get(); // Blocks.
            FileListParser parser = futureParsers.get(future);
            IOException ioException = parser.getIOException();
            if (ioException != null) {
                // Propagate IOException.
                throw ioException;
            }

            XMLParseException parseException = parser.getXMLParseException();
            if (parseException != null) {
                // Propagate ParseException.
                throw parseException;
            }
        }
    }

    private void serializeDataToJson(File to, Object data)
    throws IOException {
        io.createParentIfNecessary(to);
        FileWriter writer = null;
        try {
            Gson gsonToWriteValueOrObject = new Gson();
            writer = new FileWriter(to);
            gsonToWriteValueOrObject.toJson(data, writer);
        } finally {
            IOUtils.closeQuietly(writer);
        }
    }

    public static <T> T deserializeData(File dataFileName, Type type) throws IOException {
        T objectFromFile = null;
        String extension = FilenameUtils.getExtension(dataFileName.getName());

        if (extension.equals("json")) {
            objectFromFile = (T) deserializeDataFromJson(dataFileName, type);
        } else if (extension.equals("bin")) {
            objectFromFile = (T) deserializeDataFromBin(dataFileName);
        }

        return objectFromFile;
    }

    static Object deserializeDataFromBin(File dataFileName) throws IOException {
        Object objectFromFile = null;
        FileInputStream fileIn = null;
        BufferedInputStream bufferedIn = null;
        ObjectInputStream ois = null;

        try {
            fileIn = new FileInputStream(dataFileName);
            bufferedIn = new BufferedInputStream(fileIn);
            ois = new ObjectInputStream(bufferedIn);
            objectFromFile = ois.readObject();
        } catch (ClassNotFoundException cnfe) {
            throw new IOException();
        } finally {
            IOUtils.closeQuietly(ois);
            IOUtils.closeQuietly(bufferedIn);
            IOUtils.closeQuietly(fileIn);
        }
        return objectFromFile;
    }

    static Object deserializeDataFromJson(File dataFileName, Type type) throws IOException {
        Object objectFromFile = null;
        BufferedReader r = null;
        try {
            r = new BufferedReader(new FileReader(dataFileName));
            Gson gsonToReadValueOrObject = new Gson();
            objectFromFile = gsonToReadValueOrObject.fromJson(r, type);
        } catch (Exception e) {
            throw new IOException();
        } finally {
            IOUtils.closeQuietly(r);
        }

        return objectFromFile;
    }

    private interface FileCollectionVisitor<V> {

        void matchWhileVisiting(String visitedString);

        V afterVisit();
    }

    private class FileCollections<V> {

        private final FileCollectionVisitor<V> fileVisitor;
        private final Set<String> collection;

        FileCollections(FileCollectionVisitor<V> fileVisitor, Set<String> collection) {
            this.fileVisitor = fileVisitor;
            this.collection = Collections.unmodifiableSet(collection);
        }

        V findMatch(String pathForOwningFile) {
            for (String s : collection) {
                if (FilenameUtils.equalsOnSystem(s, pathForOwningFile)) {
                    fileVisitor.matchWhileVisiting(s);
                }
            }
            return fileVisitor.afterVisit();
        }
    }

    private static class FileCollectionMatcher implements FileCollectionVisitor<Boolean> {

        private boolean matchFound = false;

        @Override
        public void matchWhileVisiting(String visitedString) {
            matchFound = true;
        }

        @Override
        public Boolean afterVisit() {
            return matchFound;
        }
    }

    private static class FileCollectionRemoveMatch implements FileCollectionVisitor<Void> {

        private final Set<String> collectionToDeleteFrom;
        private final Set<String> fileNamesToDelete = new HashSet<String>();

        FileCollectionRemoveMatch(Set<String> collectionToDeleteFrom) {
            this.collectionToDeleteFrom = collectionToDeleteFrom;
        }

        @Override
        public void matchWhileVisiting(String visitedString) {
            fileNamesToDelete.add(visitedString);
        }

        @Override
        public Void afterVisit() {
            for (String s : fileNamesToDelete) {
                collectionToDeleteFrom.remove(s);
            }
            return null;
        }
    }
}
