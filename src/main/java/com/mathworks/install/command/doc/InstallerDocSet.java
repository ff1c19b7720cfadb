package com.mathworks.install.command.doc;

import com.mathworks.install.command.doc.io.DocFileSystem;
import com.mathworks.install.command.doc.io.DocFileSystemBuilder;
import com.mathworks.install.command.doc.io.IoDocFileSystem;
import com.mathworks.instutil.IO;

import java.nio.file.Path;

/**
 * Enumeration to store any state and/or customizations
 * required for building a specific instance of the MATLAB
 * document set. For instance, DocCenter is the default document set,
 * while there are other sets, such as PolySpace, that are built
 * in other locations.
 */
public enum InstallerDocSet {
    DOCCENTER,
    POLYSPACE;

    BuildSharedDocController getController() {
        DocSetProperties docSetProperties = getProperties();
        return new BuildSharedDocController(docSetProperties, false);
    }

    private DocSetProperties getProperties() {
        switch(this) {
            case POLYSPACE:
                return new DocSetProperties(DocDestination.INSTALL, "polyspace", "", DocSetProperties.DocSetType.NO_LANDING_PAGE);
            default:
                return DocSetProperties.defaultProperties(DocDestination.INSTALL);
        }
    }
    
    DocFileSystemBuilder getDocFileSystemBuilder(IO io) {
       return getDocFileSystemBuilder(IoDocFileSystem.builder(io));
    }
    
    public DocFileSystemBuilder getDocFileSystemBuilder(DocFileSystemBuilder builder) {
        if(this == POLYSPACE) {
            return new PolyspaceDocFileSystemBuilder(builder);
        }
        return builder;
    }
    
    /**
     * Modifies the DocFileSystemBuilder by ensuring the destination
     * doc folder points to the polyspace_shared directory under
     * the configured output directory.
     */
    private static class PolyspaceDocFileSystemBuilder implements DocFileSystemBuilder {
        private final DocFileSystemBuilder realBuilder;
        
        private PolyspaceDocFileSystemBuilder(DocFileSystemBuilder realBuilder) {
            this.realBuilder =  realBuilder;
        }

        @Override
        public DocFileSystemBuilder contentDocRoot(Path path) {
            realBuilder.contentDocRoot(path);
            return this;
        }

        @Override
        public DocFileSystemBuilder destinationDocRoot(Path path) {
            Path polyspaceOutputDir = path.resolve("polyspace_shared");
            realBuilder.destinationDocRoot(polyspaceOutputDir);
            return this;
        }

        @Override
        public DocFileSystem build() {
            return realBuilder.build();
        }
        
    }
}
