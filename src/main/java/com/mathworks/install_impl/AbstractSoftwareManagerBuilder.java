/*
 * Reads installer archive data asynchronously. It finds installation input files in directories,
 * or takes one given file, and parses each file as its own task on an executor while collecting
 * per-file failures. A start method submits a listing task, and that task in turn submits the
 * parse tasks. Callers must then call finishReadingArchives, which waits for the listing future
 * and then every parse future before reporting all failures as one CorruptedArchivesException.
 * Failures go into a synchronized map shared with the tasks. The reading flag, the listing future
 * and the future-to-file map are kept as fields between calls.
 */
package com.mathworks.install_impl;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.CorruptedArchivesException;
import com.mathworks.install.SoftwareManager;
import com.mathworks.install.SoftwareManagerBuilder;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.install.input.InstallationInputFile;
import com.mathworks.install.input.InstallationInputFileFactory;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.io.FilenameUtils;

abstract class AbstractSoftwareManagerBuilder implements SoftwareManagerBuilder
{
    /**
     * Only files named with this prefix and the suffix below, such as platform_x.zip, are read as
     * compressed XML.
     */
    private static final String ZIPFILE_PREFIX = "platform_";
    private static final String ZIPFILE_SUFFIX = ".zip";
    /**
     * Initial capacity only; the collection grows past it.
     */
    private static final int    ZIPFILE_LIST_SIZE = 100;

    protected final ExecutorServiceManager executorServiceManager;
    protected final InstallationInputFileFactory installationInputFileFactory;
    protected final AppLogger appLogger;
    private final XMLInstallationFileParser xmlInstallationFileParser;

    /**
     * Written by parse tasks on the executor thread and read by callers, hence synchronized; a
     * null key marks a failure of the listing task itself.
     */
    private final Map<File, Exception> corruptedArchives = Collections.synchronizedMap(new HashMap<File, Exception>());
    /**
     * Links each parse task's future to its file, so a failure seen while waiting can be
     * attributed to that file.
     */
    private final Map<Future<?>, File> currentlyReadingArchives = new HashMap<Future<?>, File>();
    /**
     * Set by the start methods and never reset; finishReadingArchives refuses to run while it is
     * false.
     */
    private boolean readingArchives = false;
    private Future<?> archivesListFilesFuture;

    public AbstractSoftwareManagerBuilder(final ExecutorServiceManager executorServiceManager,
                                          final InstallationInputFileFactory installationInputFileFactory,
                                          final AppLogger appLogger,
                                          final XMLInstallationFileParser xmlInstallationFileParser)
    {
        this.executorServiceManager = executorServiceManager;
        this.installationInputFileFactory = installationInputFileFactory;
        this.appLogger = appLogger;
        this.xmlInstallationFileParser = xmlInstallationFileParser;
    }

    protected static void deselectOlderVersionsOfSelectedProducts(SoftwareManager hybridSoftwareManager)
    {
        // Keep only the first available product for each product number
        // selected; later entries with the same number are deselected.
        final Collection<Integer> installedProducts = new HashSet<Integer>();

        // Numbers are kept in the order getAvailableProducts returns them. For example, selected
        // products numbered 5, 7, 5 leave the first 5 and 7 selected and deselect the second 5.
        // Unselected products are skipped and do not claim their number.
        for (final AvailableProduct product : hybridSoftwareManager.getAvailableProducts()) {
            if(!product.isSelected()){
                continue;
            }
            final int productNumber = product.getProductNumber();
            if(installedProducts.contains(productNumber)){
                product.setSelected(false);
            }
            else{
                installedProducts.add(productNumber);
            }
        }
    }

    /**
     * Returns at once; listing and parsing happen on the executor, and finishReadingArchives
     * collects the results.
     */
    public synchronized void startReadingArchives (final File[] archiveFiles)
    {
        readingArchives = true;
        
        archivesListFilesFuture = executorServiceManager.submitToSingleThreadedExecutorService(new Callable<Void>()
        {
            public Void call() throws Exception
            {
                appLogger.logMsg("Starting local product/component search in download directory");

                // An IOException from the directory search surfaces later as an ExecutionException
                // from archivesListFilesFuture.
                startParsingInstallationInputFiles(getFilesToReadIn(archiveFiles));
                return null;
            }
        });
    }


    /**
     * Unlike startReadingArchives, this creates one update input file on the caller thread and
     * blocks until it is parsed, discarding any failures.
     */
    public synchronized void startReadingDWSArchives(final File installationArchives, final ComponentURLProvider componentURLProviderM) {
        readingArchives = true;

        final Collection<InstallationInputFile> files = new ArrayList<InstallationInputFile>();

        files.add(installationInputFileFactory.createInstallationFileForUpdates(installationArchives, componentURLProviderM, xmlInstallationFileParser));

        archivesListFilesFuture = executorServiceManager.submitToSingleThreadedExecutorService(new Callable<Void>()
        {
            public Void call() throws Exception
            {
                appLogger.logMsg("Starting local product/component search in download directory");
                startParsingInstallationInputFiles(files);
                return null;
            }
        });

        /* Wait for parsing to finish */
        try{
            finishReadingArchives();
        }
        catch(CorruptedArchivesException exception){
            // corrupted archives are ignored here
        }
    }

    /**
     * Submits one parse task per file, recording each future against its file, then a final
     * logging task. When called from a listing task, every future is recorded before that task
     * returns.
     */
    private void startParsingInstallationInputFiles(final Collection<InstallationInputFile> files)
    {
        for(final InstallationInputFile file : files){
            final Callable<Void> parseTask = new Callable<Void>()
            {
                public Void call()
                {
                    try{
                        // Failures are recorded against the file inside the task, so its future
                        // normally completes without an exception.
                        file.parse();
                    }
                    catch(final XMLParseException | IOException exception){
                        corruptedArchives.put(file.getFile(), exception);
                    }
                    catch(final Throwable t){
                        t.printStackTrace();
                        // Throwables that are not Exceptions, such as Errors, are wrapped so they
                        // fit the map's value type.
                        corruptedArchives.put(file.getFile(), t instanceof Exception ? (Exception) t : new Exception(t));
                    }

                    return null;
                }
            };

            currentlyReadingArchives.put(executorServiceManager.submitToSingleThreadedExecutorService(parseTask), file.getFile());
        }

        executorServiceManager.submitToSingleThreadedExecutorService(new Callable<Void>()
        {
            public Void call() throws Exception
            {
                appLogger.logMsg("Completed local product/component search");
                return null;
            }
        });
    }

    /**
     * Waits for the listing task first, since that task fills currentlyReadingArchives, and then
     * for each parse task. Collected failures are thrown together and the map is cleared, so a
     * second call with no new failures returns normally.
     */
    public synchronized void finishReadingArchives() throws CorruptedArchivesException
    {
        if (!readingArchives) {
            throw new IllegalStateException("startReadingArchives must be called prior to calling finishReadingArchives");
        }

        try {
            archivesListFilesFuture.get();
        }
        catch (final InterruptedException e) {
            // On interruption it returns without reporting; failures already recorded stay in the
            // map for a later call.
            return;
        }
        catch (final ExecutionException e) {
            e.printStackTrace();
            // A null key stands for the listing task, whose failure belongs to no single file.
            corruptedArchives.put(null, e);
        }

        for (final Future f : currentlyReadingArchives.keySet()) {
            try {
                f.get();
            }
            catch (final InterruptedException e) {
                return;
            }
            catch (final ExecutionException e) {
                corruptedArchives.put(currentlyReadingArchives.get(f), e);
            }
        }

        if (!corruptedArchives.isEmpty()) {
            // Copies before clearing, so the exception keeps its own map after the shared one is
            // emptied.
            final Map<File, Exception> temp = new HashMap<File, Exception>();
            temp.putAll(corruptedArchives);
            corruptedArchives.clear();
            throw new CorruptedArchivesException(temp);
        }
    }

    /**
     * Never returns false: it returns true when no failures are pending, and otherwise throws them
     * and clears the map.
     */
    public synchronized boolean isArchiveReadSuccessful() throws CorruptedArchivesException
    {
        if (!corruptedArchives.isEmpty()) {
            final Map<File, Exception> temp = new HashMap<File, Exception>();
            temp.putAll(corruptedArchives);
            corruptedArchives.clear();
            throw new CorruptedArchivesException(temp);
        }

        return true;
    }

    public synchronized boolean isFinishedReadingArchives()
    {
        /* Only return true if the archivesListFilesFuture is done and each
         * future in currentlyReadingArchives is done as well.
         */

        if ((archivesListFilesFuture != null) && (!archivesListFilesFuture.isDone())) return false;
        // Returns false until a start method has set the listing future.
        if (archivesListFilesFuture == null) return false;

        // Once the listing future is done, this map holds every parse future it submitted.
        for (final Future<?> future : currentlyReadingArchives.keySet()) {
            if (!future.isDone()) return false;
        }

        return true;
    }


    /**
     * Creates an InstallationInputFile from the given file and parses its contents.
     */
    public void addReleaseData(final File fileOrFolder, final ComponentURLProvider componentURLProvider)
    {
        final Collection<InstallationInputFile> files = new ArrayList<InstallationInputFile>();
        files.add(installationInputFileFactory.createInstallationFile(fileOrFolder, componentURLProvider, xmlInstallationFileParser));

        // Parses without a new listing task, so the call below waits on the listing future left by
        // an earlier start call. If no start method ran first, finishReadingArchives throws
        // IllegalStateException, which is not caught here.
        startParsingInstallationInputFiles(files);

        /* Wait for parsing to finish */
        try{
            finishReadingArchives();
        }
        catch (CorruptedArchivesException exception)
        {
            // corrupted archives are ignored here
        }
    }

    /**
     * Creates an InstallationInputFile from the given contents file and parses it.
     */
    public void addDWSReleaseData(final File fileOrFolder, final ComponentURLProvider componentURLProvider)
    {
        readingArchives = true;
        final Collection<InstallationInputFile> files = new ArrayList<InstallationInputFile>();
        files.add(installationInputFileFactory.createInstallationFile(fileOrFolder, componentURLProvider, xmlInstallationFileParser));

        // Follows the pattern of startReadingDWSArchives but with a general installation file
        // instead of an update file.
        archivesListFilesFuture = executorServiceManager.submitToSingleThreadedExecutorService(new Callable<Void>()
        {
            public Void call() throws Exception
            {
                appLogger.logMsg("Starting local product/component search in download directory");
                startParsingInstallationInputFiles(files);
                return null;
            }
        });

        /* Wait for parsing to finish */
        try{
            finishReadingArchives();
        }
        catch(CorruptedArchivesException exception){
            // corrupted archives are ignored here
        }
    }

    /**
     * Collects input files from each existing directory. Readable regular platform_*.zip files
     * become compressed-XML inputs; if none match, the factory builds inputs from the directory
     * itself. JSON files are added in either case, and missing paths are logged and skipped.
     */
    private Collection<InstallationInputFile> getFilesToReadIn(final File[] archiveDirectories) throws IOException
    {
        final Collection<InstallationInputFile> xmlFiles = new ArrayList<InstallationInputFile>(ZIPFILE_LIST_SIZE);

        appLogger.logMsg("Searching for archives...");

        for(final File archive : archiveDirectories){

            String     name = archive.getPath();
            if(archive.exists()){
                appLogger.logMsg("Reading " + name);

                // listFiles returns null when the path is not a directory or cannot be read, and
                // the null checks below treat that like no matches.
                final File[] archiveFiles = archive.listFiles(new FilenameFilter()
                {
                    public boolean accept(final File dir, final String name) {
                        return name.startsWith(ZIPFILE_PREFIX) && name.endsWith(ZIPFILE_SUFFIX);
                    }
                });
                
                // Also collect json installation data files.
                final File[] jsonInstallationFiles = archive.listFiles(new FilenameFilter() {
                    public boolean accept(final File dir, final String name) {
                        return FilenameUtils.isExtension(name, "json");
                    }
                });

                if(archiveFiles != null && archiveFiles.length > 0){
                    for(final File file : archiveFiles){
                        if(file.isFile() && file.canRead()){
                            appLogger.logMsg("Extracting " + file.getPath());
                            xmlFiles.add(installationInputFileFactory.createInstallationFileFromCompressedXML(file, xmlInstallationFileParser));
                        }
                    }
                }
                else{
                    // For example, a directory holding no platform_*.zip files but unpacked
                    // installation data falls here.
                    final InstallationInputFile[] allInstallationFiles = installationInputFileFactory.createInstallationFiles(archive, xmlInstallationFileParser);
                    xmlFiles.addAll(Arrays.asList(allInstallationFiles));
                    appLogger.logMsg("" + allInstallationFiles.length + " files found in " + name);
                }
                if (jsonInstallationFiles != null && jsonInstallationFiles.length > 0) {
                    for (File jsonFile : jsonInstallationFiles) {
                        // Each JSON file is handed to the factory on its own, rather than its
                        // directory.
                        InstallationInputFile[] jsonFiles = installationInputFileFactory.createInstallationFiles(jsonFile, xmlInstallationFileParser);
                        xmlFiles.addAll(Arrays.asList(jsonFiles));
                    }
                }
            }
            else{
                appLogger.logMsg(name + " doesn't exist ... skipping.");
            }
        }
        
        appLogger.logMsg("Archive search complete.  " + xmlFiles.size() + " total files found.");
        return xmlFiles;
    }
}
