/*
 * Collects settings for one shared doc build through chained setters. buildSharedDocFiles then
 * turns them into a doc file system with content and destination roots, plus doc set properties,
 * and hands both to a controller to execute. Unset values take defaults: doc set name "doccenter",
 * content root matlabRoot/help, no help subdirectory, output written into the content directory,
 * the DEFAULT type, and writing an empty doc set file enabled. Setters only affect builds started
 * after they are called.
 */
package com.mathworks.install.command.doc;

import com.mathworks.install.command.doc.io.DocFileSystem;
import com.mathworks.install.command.doc.io.DocFileSystemBuilder;
import com.mathworks.install.command.doc.io.IoDocFileSystem;
import com.mathworks.instutil.JNIException;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Provides ability to build MATLAB shared doc files, using
 * a builder pattern to set various parameters that are used.
 */
public class MatlabSharedDocBuilder {
    private final String fMatlabRoot;
    private final DocDestination fDocDestination;
    private String fDocSetName = "doccenter";
    /**
     * Null means the content root is used as is, and an empty help dir goes into the doc set
     * properties.
     */
    private String fHelpDir = null;  //no help subdirectory present, e.g. DocCenter
    /**
     * Null makes the destination the same directory as the content doc root.
     */
    private String fOutputDir = null; //write to content dir
    private String fContentRoot = null;
    private DocSetProperties.DocSetType fType = DocSetProperties.DocSetType.DEFAULT;
    private boolean fWriteEmptyDocSetFile = true;
    
    public MatlabSharedDocBuilder(String matlabRoot) {
        this(matlabRoot, DocDestination.INSTALL);
    }
    
    public MatlabSharedDocBuilder(String matlabRoot, String type) {
        this(matlabRoot, DocDestination.resolve(type));
    }
    
    public MatlabSharedDocBuilder(String matlabRoot, DocDestination destination) {
        fMatlabRoot = matlabRoot;
        fDocDestination = destination;
    }
    
    public MatlabSharedDocBuilder setDocSetName(String docSetName) {
        fDocSetName = docSetName;
        return this;
    }
    
    public MatlabSharedDocBuilder setHelpDir(String helpDir) {
        fHelpDir = helpDir;
        return this;
    }
    
    public MatlabSharedDocBuilder setOutputDir(String outputDir) {
        fOutputDir = outputDir;
        return this;
    }
    
    public MatlabSharedDocBuilder setContentRoot(String root) {
        fContentRoot = root;
        return this;
    }
    
    /**
     * setStandalone, setNoLandingPage and setType all write the same field, so the last call wins.
     */
    public MatlabSharedDocBuilder setStandalone() {
        return setType(DocSetProperties.DocSetType.STANDALONE_PRODUCT);
    }
    
    public MatlabSharedDocBuilder setNoLandingPage() {
        return setType(DocSetProperties.DocSetType.NO_LANDING_PAGE);
    }
    
    public MatlabSharedDocBuilder setType(DocSetProperties.DocSetType type) {
        this.fType = type;
        return this;
    }
    
    public MatlabSharedDocBuilder setWriteEmptyDocSetFile(boolean writeEmptyDocSetFile) {
        this.fWriteEmptyDocSetFile = writeEmptyDocSetFile;
        return this;
    }
   
    public void buildSharedDocFiles() throws IOException,  InterruptedException, JNIException {
        DocFileSystem docFileSystem = getDocFileSystem();
        DocSetProperties docSetProperties = getDocSetProperties();
        BuildSharedDocController controller = new BuildSharedDocController(docSetProperties, fWriteEmptyDocSetFile);
        controller.execute(docFileSystem);
    }
    
    private DocFileSystem getDocFileSystem() throws JNIException {
        DocFileSystemBuilder builder = IoDocFileSystem.builder(fMatlabRoot);
        builder.contentDocRoot(getContentDocRoot());
        builder.destinationDocRoot(getDestinationDocRoot());
        return builder.build();
    }
    
    private DocSetProperties getDocSetProperties() {
        // The properties get "" for a missing help dir, while path building checks the raw null
        // separately.
        String helpDir = fHelpDir == null ? "" : fHelpDir;
        return new DocSetProperties(fDocDestination, fDocSetName, helpDir, fType);
    }
    
    private Path getContentDocRoot() {
        // Example: with matlabRoot "/opt/m", no content root and help dir "extra", the result is
        // "/opt/m/help/extra".
        Path contentRoot = fContentRoot == null ? Paths.get(fMatlabRoot, "help") : Paths.get(fContentRoot);
        if(fHelpDir == null) {
            return contentRoot;
        } else {
            return contentRoot.resolve(fHelpDir);
        }
    }
   
    private Path getDestinationDocRoot() {
        if(fOutputDir == null) {
            // A set output dir is used exactly as given, ignoring the content root and the help
            // dir.
            return getContentDocRoot();
        } else {
            return Paths.get(fOutputDir);
        }
    }
}
