/*
 * Interface over the content and destination trees used by the doc commands. It tests and reads
 * content paths, writes, copies and deletes destination paths, and opens Lucene directories for
 * search indexes. The callers shown close each Directory that openSearchIndex returns.
 */
package com.mathworks.install.command.doc.io;

import com.mathworks.install.command.doc.DocDestination;
import com.mathworks.install.command.doc.LocaleSuffix;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Properties;

import org.apache.lucene.store.Directory;

public interface DocFileSystem {
    void walkContentTree(DocSetItemDirectoryObserver observer, DocDestination destination) throws IOException;

    Collection<LocaleSuffix> findDirectoryLocaleSuffixes(DocInstallerPath directoryPath);

    boolean isFile(DocInstallerPath path);

    boolean isDirectory(DocInstallerPath path);

    ContentPath toContentDirectory(Path path);

    String readFile(ContentPath path) throws IOException;

    InputStream getInputStream(ContentPath path) throws IOException;

    Properties readProperties(ContentPath path) throws IOException;

    void copyFile(ContentPath source, DestinationPath destination) throws IOException;

    void delete(DestinationPath path, boolean deleteIfDirectory) throws IOException;

    OutputStream createOutputStream(DestinationPath destinationPath) throws FileNotFoundException;

    void writeFile(byte[] contents, DestinationPath destinationPath) throws IOException, InterruptedException;

    void createOutputDirectory() throws IOException;

    /**
     * Takes the base path type so that both content item indexes and the destination shared index
     * can be opened, as SearchIndexCommand does with each.
     */
    Directory openSearchIndex(DocInstallerPath directoryPath) throws IOException;

    URI getXslTemplateUri();

    Path getContentDocRoot();
}
