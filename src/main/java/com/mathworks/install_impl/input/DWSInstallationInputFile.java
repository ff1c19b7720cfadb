/*
 * Reads an archive's entries and routes each one to a parser. Entries the content optimizer
 * accepts go to the JSON parser when their name contains one of three data file names, and to the
 * XML parser with the component source provider otherwise. Rejected entries are read only when
 * they name installer data, which feeds the download info container. All collaborators come in
 * through the constructor and parse returns nothing, so its results are whatever those shared
 * objects record. The archive is opened at the start of parse and closed in its finally block.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.ContentOptimizer;
import com.mathworks.install.InstallerDownloadInfoContainer;
import com.mathworks.install.JSONInstallationFileParser;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.archive.Archive;
import com.mathworks.install.archive.ArchiveFactory;
import com.mathworks.install.input.ComponentData;
import com.mathworks.install.input.ComponentSourceProvider;
import com.mathworks.install.input.DeltaData;
import com.mathworks.install.input.InstallationInputFile;
import com.mathworks.install.input.ProductData;
import com.mathworks.install.input.XMLInstallationFileParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBException;

import org.apache.commons.io.IOUtils;

final class DWSInstallationInputFile implements InstallationInputFile
{
    private final File file;
    private final ArchiveFactory archiveFactory;
    private final XMLInstallationFileParser xmlInstallationFileParser;
    /**
     * Handed to the XML parser for each accepted non-JSON entry; the factory supplies a regular or
     * an update component downloader here.
     */
    private final ComponentSourceProvider componentSourceProvider;
    private final ContentOptimizer contentOptimizer;
    private final InstallerDownloadInfoContainer installerDownloadInfoContainer;
    private final JSONInstallationFileParser jsonInstallationFileParser;

    public DWSInstallationInputFile(final File file,
                                    final ArchiveFactory archiveFactory,
                                    final XMLInstallationFileParser xmlInstallationFileParser,
                                    final ComponentSourceProvider componentSourceProvider,
                                    final ContentOptimizer contentOptimizer,
                                    final InstallerDownloadInfoContainer installerDownloadInfoContainer,
                                    final JSONInstallationFileParser jsonInstallationFileParser)
    {
        this.file = file;
        this.archiveFactory = archiveFactory;
        this.xmlInstallationFileParser = xmlInstallationFileParser;
        this.componentSourceProvider = componentSourceProvider;
        this.contentOptimizer = contentOptimizer;
        this.installerDownloadInfoContainer = installerDownloadInfoContainer;
        this.jsonInstallationFileParser = jsonInstallationFileParser;
    }

    public File getFile()
    {
        return file;
    }

    public void parse() throws IOException, XMLParseException, JAXBException
    {
        // Declared outside the try so the finally block can close it after a failure part way
        // through the loop.
        InputStream installerData = null;
        Archive archive = null;

        try
        {
            archive = archiveFactory.createArchive(getFile());
            for (String entry : archive.getEntries())
            {
                // A provider is built for every entry. The JSON and installer branches open a
                // stream from it, while the XML branch receives the provider itself.
                ArchiveInputStreamProvider archiveInputStreamProvider = new ArchiveInputStreamProvider(archive, entry);
                // The optimizer's verdict comes first: a rejected entry is read only if its name
                // contains installerdata.xml, and any other rejected entry is skipped.
                if (contentOptimizer.accept(entry))
                {
                    // Matching uses contains on the whole entry path, so the order of these checks
                    // decides the route; for example an accepted entry data/product_data.json goes
                    // to parseProductJSON.
                    if (entry.contains("product_data.json"))
                    {
                        jsonInstallationFileParser.parseProductJSON(archiveInputStreamProvider.getInputStream(), ProductData.class);
                    }
                    else if (entry.contains("delta_data.json"))
                    {
                        jsonInstallationFileParser.parseDeltaJSON(archiveInputStreamProvider.getInputStream(), DeltaData.class);
                    }
                    else if (entry.contains("component_data.json"))
                    {
                        jsonInstallationFileParser.parseComponentJSON(archiveInputStreamProvider.getInputStream(), ComponentData.class);
                    }
                    else
                    {
                        // Fallback for every accepted entry whose name matches none of the three
                        // JSON names, whatever its extension.
                        xmlInstallationFileParser.readInDefinition(archiveInputStreamProvider, componentSourceProvider);
                    }
                }
                else if (entry.contains("installerdata.xml"))
                {
                    installerData = archiveInputStreamProvider.getInputStream();
                    installerDownloadInfoContainer.readInDefinition(installerData);
                }
            }
        }
        finally
        {
            // The null checks cover a failure inside createArchive, when nothing was assigned, and
            // archives with no installer data entry.
            if (archive != null)
            {
                archive.closeQuietly();
            }
            if (installerData != null)
            {
                IOUtils.closeQuietly(installerData);
            }
        }
    }
}
