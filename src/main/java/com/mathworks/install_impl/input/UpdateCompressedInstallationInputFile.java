/*
 * Reads an update bundle archive and passes each entry the ContentOptimizer accepts to the
 * matching parser. XML entries go to the XML definition reader with a source provider bound to
 * this file. Entries whose names contain "product_data.json", "delta_data.json" or
 * "component_data.json" go to the JSON parser. Entries that are rejected or match no rule are
 * skipped. The archive is opened once per parse and closed quietly in finally, whether parsing
 * succeeds or fails.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.ContentOptimizer;
import com.mathworks.install.JSONInstallationFileParser;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.archive.Archive;
import com.mathworks.install.archive.ArchiveFactory;
import com.mathworks.install.input.ComponentData;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.install.input.DeltaData;
import com.mathworks.install.input.InstallationInputFile;
import com.mathworks.install.input.ProductData;
import com.mathworks.install.input.XMLInstallationFileParser;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

public final class UpdateCompressedInstallationInputFile implements InstallationInputFile {

    private final File file;
    private final ArchiveFactory archiveFactory;
    private XMLInstallationFileParser xmlInstallationFileParser;
    private final ComponentSourceFactory componentSourceFactory;
    private final ContentOptimizer contentOptimizer;
    private final JSONInstallationFileParser jsonInstallationFileParser;

    UpdateCompressedInstallationInputFile(final File file, final ArchiveFactory archiveFactory,
                                          final XMLInstallationFileParser xmlInstallationFileParser,
                                          final ComponentSourceFactory componentSourceFactory,
                                          final ContentOptimizer contentOptimizer,
                                          final JSONInstallationFileParser jsonInstallationFileParser) {

        this.file = file;
        this.archiveFactory = archiveFactory;
        this.xmlInstallationFileParser = xmlInstallationFileParser;
        this.componentSourceFactory = componentSourceFactory;
        this.contentOptimizer = contentOptimizer;
        this.jsonInstallationFileParser = jsonInstallationFileParser;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public void parse() throws IOException, XMLParseException {
        Archive archive = null;
        try {
            archive = archiveFactory.createArchive(getFile());
            // Entries are handled in archive order, and an exception from any parser stops the
            // loop.
            for (final String entryName : archive.getEntries()) {

                if (contentOptimizer.accept(entryName)) {

                    final ArchiveInputStreamProvider archiveInputStreamProvider = new ArchiveInputStreamProvider(archive, entryName);

                    // The XML test uses the extension while the JSON tests use contains, so
                    // "x/product_data.json" matches. A ".xml" entry never reaches the JSON
                    // branches.
                    if (FilenameUtils.isExtension(entryName, "xml")) {
                        // Each XML entry gets a new source provider that points at the whole
                        // bundle file, not at the entry.
                        xmlInstallationFileParser.readInDefinition(archiveInputStreamProvider,
                                new CompressedXMLAndJSONComponentSourceProvider(componentSourceFactory, file));
                    } else if (entryName.contains("product_data.json")) {
                        jsonInstallationFileParser.parseProductJSON(archiveInputStreamProvider.getInputStream(), ProductData.class);
                    } else if (entryName.contains("delta_data.json")) {
                        jsonInstallationFileParser.parseDeltaJSON(archiveInputStreamProvider.getInputStream(), DeltaData.class);
                    } else if (entryName.contains("component_data.json")) {
                        jsonInstallationFileParser.parseComponentJSON(archiveInputStreamProvider.getInputStream(), ComponentData.class);
                    }
                }
            }
        } finally {
            // The archive stays null when createArchive throws, and this check avoids
            // dereferencing it in that case.
            if (archive != null) {
                archive.closeQuietly();
            }
        }
    }
}
