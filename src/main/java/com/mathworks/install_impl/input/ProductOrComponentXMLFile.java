/*
 * Wraps one XML definition file so the XML parser can read it, and takes component bytes from an
 * archive beside it with the same base name and an ".enc" extension. parse gives the parser a
 * stream provider for the XML and an anonymous ComponentSourceProvider. The provider's open
 * creates the stream that getComponentSource wraps, so open must run first, and close releases
 * that stream. The download hooks are empty and the download size is always zero, so nothing is
 * fetched for this input.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.ComponentData;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.input.ComponentSource;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.install.input.ComponentSourceProvider;
import com.mathworks.install.input.InstallationInputFile;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.instutil.IOObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

final class ProductOrComponentXMLFile implements InstallationInputFile {

    private final File file;
    private XMLInstallationFileParser xmlInstallationFileParser;
    private final ComponentSourceFactory componentSourceFactory;

    ProductOrComponentXMLFile(final File file,
                              final XMLInstallationFileParser xmlInstallationFileParser,
                              final ComponentSourceFactory componentSourceFactory) {

        this.file = file;
        this.xmlInstallationFileParser = xmlInstallationFileParser;
        this.componentSourceFactory = componentSourceFactory;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public void parse() throws IOException, XMLParseException {

        xmlInstallationFileParser.readInDefinition(new FileInputStreamProvider(file), new ComponentSourceProvider() {

            // Null until open runs, and it is the one stream handed to every getComponentSource
            // call until close.
            private FileInputStream fileInputStream;

            @Override
            public void open() throws IOException {
                final String xmlName = file.getAbsolutePath();
                // removeExtension drops only the last extension, so "/dl/foo.xml" becomes
                // "/dl/foo.enc" and "a.b.xml" becomes "a.b.enc".
                final String zipName = FilenameUtils.removeExtension(xmlName).concat(".enc");
                fileInputStream = new FileInputStream(zipName);
            }

            @Override
            public ComponentSource getComponentSource(final File pathComponentToInstall, final String localFileName,
                                                      final ComponentData componentData) throws IOException {
                // The path, name and component data are ignored, and each call passes the factory
                // the same open stream, not a fresh one.
                return componentSourceFactory.createArchiveComponentSource(fileInputStream);
            }

            @Override
            public void close() {
                // closeQuietly ignores a null stream and swallows close errors, so close is
                // harmless if open never ran or failed.
                IOUtils.closeQuietly(fileInputStream);
            }

            @Override
            public long getDownloadSize(final long componentSize) {
                // Always zero, whatever componentSize is, because this provider downloads nothing.
                return 0;
            }

            @Override
            public void addComponent(String pathComponentToInstall) {

            }

            @Override
            public void download(final File pathComponentToInstall, final String localFileName, final ComponentData componentData,
                                 final long componentSize, final String xmlContents, final IOObserver ioObserver)
                    throws IOException, InterruptedException {

            }
        });
    }
}
