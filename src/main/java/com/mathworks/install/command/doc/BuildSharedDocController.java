/*
 * Builds the shared doc output for one doc set from a DocFileSystem. It checks for a doc root,
 * gathers and populates the item list for the configured destination, and creates the output
 * directory when needed. It then runs the search index and doc set sub-commands in that order,
 * telling each whether any items were found. The static main and buildSharedDocFiles paths instead
 * drive MatlabSharedDocBuilder twice: first with default settings, then for the "polyspace" set
 * with no landing page, writing into a polyspace_shared subdirectory.
 */
package com.mathworks.install.command.doc;

import com.mathworks.install.command.doc.io.ContentPath;
import com.mathworks.install.command.doc.io.DocFileSystem;
import com.mathworks.instutil.JNIException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BuildSharedDocController {

    private final DocSetProperties fDocSetProperties;
    /**
     * When true, the output directory is created even with no items, and the flag is also passed
     * to GenerateDocSetCommand.
     */
    private final boolean fWriteEmptyFile;

    public BuildSharedDocController(DocSetProperties docSetProperties, boolean writeEmptyFile) {
        fDocSetProperties = docSetProperties;
        fWriteEmptyFile = writeEmptyFile;
    }

    public final void execute(final DocFileSystem docFileSystem) throws IOException, InterruptedException {
        // Without a doc root directory, execute returns at once: nothing is created and no
        // sub-command runs.
        final boolean docRootExists = docFileSystem.isDirectory(ContentPath.DOC_ROOT);
        if (!docRootExists) {
            return;
        }

        final DocSetItemList docSetItemList = getDocSetItemList(docFileSystem, fDocSetProperties.isStandaloneProduct());

        // The list is filled here, so populate must come before the isEmpty checks below.
        docSetItemList.populate(fDocSetProperties.getDestination());

        // With no items and fWriteEmptyFile false, handleNoProducts still runs, but the output
        // directory is not created first.
        if (fWriteEmptyFile || !docSetItemList.isEmpty()) {
            docFileSystem.createOutputDirectory();
        }

        // The search index sub-command always runs before doc set generation.
        final List<SharedDocSubCommand> functionList = getSubCommands();

        if (docSetItemList.isEmpty()) {
            for (SharedDocSubCommand command : functionList) {
                command.handleNoProducts(docFileSystem);
            }
        } else {
            for (SharedDocSubCommand command : functionList) {
                command.handleProductsFound(docFileSystem, docSetItemList);
            }
        }
    }


    private List<SharedDocSubCommand> getSubCommands() {
        List<SharedDocSubCommand> functionList = new ArrayList<>();
        functionList.add(new SearchIndexCommand());
        functionList.add(new GenerateDocSetCommand(fDocSetProperties, fWriteEmptyFile));
        return Collections.unmodifiableList(functionList);
    }

    /**
     * The flag receives isStandaloneProduct, so only the STANDALONE_PRODUCT type selects
     * StandaloneProductList. DEFAULT and NO_LANDING_PAGE both take the filtered installer list,
     * which keeps items by doc set name and destination.
     */
    private DocSetItemList getDocSetItemList(final DocFileSystem docFileSystem, boolean isNoLandingPage) {
        if (isNoLandingPage) {
            return new StandaloneProductList(docFileSystem, fDocSetProperties.getDocSetName());
        }

        final ProductFamilyProperties productFamilyProperties = new ProductFamilyProperties(docFileSystem);
        final DefaultDocSetItemFilter docSetItemFilter = new DefaultDocSetItemFilter(fDocSetProperties);
        return new InstallerDocSetItemList(docFileSystem, productFamilyProperties, docSetItemFilter);
    }


    /**
     * @param args The first argument is the root whose help directory holds the content. The optional second
     *        argument replaces it as the root handed to the doc builders, and the optional third argument is the
     *        root whose help directory receives the output.
     */
    public static void main(final String[] args) throws IOException, JNIException, InterruptedException {
        final String matlabRoot = args[0];
        // With args A B C: matlabRoot is A, sharedContentRoot is B, helpDirPath is A/help and
        // contentRoot is C/help. With only A, all three resolve from A, giving A, A and A/help.
        final String sharedContentRoot = (args.length > 1) ? args[1] : args[0];
        final String helpDirPath = matlabRoot + File.separatorChar + "help";
        String contentRoot = helpDirPath;
        if (args.length > 2) {
            contentRoot = args[2] + File.separatorChar + "help";
        }
        // The positions shift in this call: sharedContentRoot fills the matlabRoot parameter,
        // helpDirPath fills the content root, and contentRoot fills the output directory.
        BuildSharedDocController.buildSharedDocFiles(sharedContentRoot, helpDirPath, contentRoot, DocDestination.INSTALL);
    }

    static void buildSharedDocFiles(final String matlabRoot, final String sharedContentRoot,
        final DocDestination destination) throws IOException, InterruptedException, JNIException {
        // Writes output into the same directory the content is read from.
        BuildSharedDocController.buildSharedDocFiles(matlabRoot, sharedContentRoot, sharedContentRoot, destination);
    }

    private static void buildSharedDocFiles(final String matlabRoot, final String sharedContentRoot,
        final String outputDocDir, final DocDestination destination) throws IOException, InterruptedException, JNIException {

        final MatlabSharedDocBuilder sdb = new MatlabSharedDocBuilder(matlabRoot, destination);
        sdb.setContentRoot(sharedContentRoot);
        sdb.setOutputDir(outputDocDir);
        sdb.buildSharedDocFiles();

        final MatlabSharedDocBuilder polyspaceSdb = new MatlabSharedDocBuilder(matlabRoot, destination);
        polyspaceSdb.setType(DocSetProperties.DocSetType.NO_LANDING_PAGE);
        polyspaceSdb.setContentRoot(sharedContentRoot);
        // The polyspace set goes into its own subdirectory of the output directory. It has
        // writeEmptyDocSetFile off, so no empty doc set file is requested when it has no items.
        polyspaceSdb.setOutputDir(outputDocDir + File.separatorChar + "polyspace_shared");
        polyspaceSdb.setDocSetName("polyspace");
        polyspaceSdb.setWriteEmptyDocSetFile(false);
        polyspaceSdb.buildSharedDocFiles();
    }

    /**
     * @deprecated in favor of {@link DocDestination#resolve(String)}
     */
    @Deprecated
    public static DocDestination resolveDestination(String dest) {
        return DocDestination.resolve(dest);
    }

}
