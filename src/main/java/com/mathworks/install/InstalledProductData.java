/*
 * Record of which products, components and files are installed in an installation folder. It loads
 * and writes this data, and adds or removes product, component and file-list entries. It resolves
 * installed path entries to absolute paths, owning products and file counts, and keeps lists of
 * locked files to delete or to update.
 */
package com.mathworks.install;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public interface InstalledProductData {

    /**
     * Besides IO and XML parse errors, loading declares ExecutionException and
     * InterruptedException from java.util.concurrent.
     */
    public void loadAllData(File file)
            throws IOException, XMLParseException, ExecutionException, InterruptedException;

    public void writeContentsData(File installationDir, Product[] newProducts) throws IOException;

	void updateContentsData(File installationDir, List<String> installedPathEntries) throws IOException;

    public void installProductFileData(
            String productBaseCode, String productVersion, String[] targetDirEntries) throws IOException;

    public void installComponentFileData(
            String componentName, String componentVersion, String tarGzPath)
    		throws IOException;

	void installFileListData(Set<String> fileSet, String componentName, String componentVersion) throws IOException;

    /**
     * Unlike installComponentFileData, this method declares no IOException.
     */
    public void uninstallComponentFileData(
            String componentName, String componentVersion);

    InstallableProduct[] getInstallableProds(File installationDir);

	public String[] getNonSharedFiles(String string, String oldPathEntries);

	public String[] getAbsolutePaths(List<String> allInstalledPathEntries, String installDir);

	public void removeComponent(String baseCode, String controlFileVersion) throws IOException;
	
	/**
	 * filesTobeRemoved is a raw List, so the compiler does not check its element type.
	 */
	public void removeFilesFromAComponent(String baseCode, String controlFileVersion, List filesTobeRemoved) throws IOException;

	public void removeProduct(String baseCode, String fik) throws IOException;

	public long getTotalFileCount(String[] installedPathEntries, String location);

	void writeInstalledProductData(File location, InstallableProduct[] installedProducts) throws IOException;

	public OwningProductResponse getOwningFiles(File uninstallDir, String[] allInstalledPathEntries);
	
	
	public List<String> getInstalledPathEntriesForProduct(List<String> uninstallProductBaseCodes);
	
	public List<ComponentData> getComponentsToUninstallForSSI(List<String> uninstallBaseCodes);

    Map<String, Long> getInstalledProductData(String string) throws IOException;

	public void updateComponentVersionInFileListMap(File installDir, String componentName) throws IOException;
	
	/**
	 * Separate adders take locked files to delete and locked files to update.
	 */
	void addToLockedFilesToDelete(List<String> locked);

	void addToLockedFilesToUpdate(List<String> locked);

    void writeLockedFilesPath(File dlarea);

    boolean isLockedFilesExist();

    /**
     * Declares InterruptedException as well as IOException, so clearing can stop partway.
     */
    void clearInstalledProductData(File installDir, InstallableProduct[] allInstalledProducts)
            throws IOException, InterruptedException;

    int getNumberOfLockedFiles();
}
