/*
 * Builds InstallationInputFile objects from files, directories and archives. Two public methods
 * wrap a file in a DWS reader with its own component downloader, regular or update; the compressed
 * case is delegated to the injected strategy. createInstallationFiles expands a directory into one
 * input file per entry, and the private createInstallationFile picks each file's type by checking
 * hidden names, product archives, contents XML, other XML and JSON in that order. Every object
 * produced shares the injected archive factory, content optimizer, component source factory and
 * parsers.
 */
package com.mathworks.install_impl.input;

import com.google.inject.Inject;
import com.mathworks.install.ContentOptimizer;
import com.mathworks.install.InstallerDownloadInfoContainer;
import com.mathworks.install.JSONInstallationFileParser;
import com.mathworks.install.archive.ArchiveFactory;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.install.input.InstallationInputFile;
import com.mathworks.install.input.InstallationInputFileFactory;
import com.mathworks.install.input.InstallationInputFileStrategy;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.webproxy.ProxyConfiguration;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.io.FilenameUtils;

final class InstallationInputFileFactoryImpl implements InstallationInputFileFactory
{
    private final ArchiveFactory archiveFactory;
    private final ComponentSourceFactory componentSourceFactory;
    /**
     * Downloader, IO and proxy settings are used only to build the component downloaders handed to
     * each DWS file.
     */
    private final Downloader downloader;
    private final IO io;
    private final ProxyConfiguration proxyConfiguration;
    private final ContentOptimizer contentOptimizer;
    private final InstallerDownloadInfoContainer installerDownloadInfoContainer;
    private final InstallationInputFileStrategy installationInputFileStrategy;
    private final JSONInstallationFileParser jsonInstallationFileParser;


    @Inject
    public InstallationInputFileFactoryImpl(final ArchiveFactory archiveFactory,
                                            final ComponentSourceFactory componentSourceFactory,
                                            final Downloader downloader,
                                            final IO io,
                                            final ProxyConfiguration proxyConfiguration,
                                            final ContentOptimizer contentOptimizer,
                                            final InstallerDownloadInfoContainer installerDownloadInfoContainer,
                                            final InstallationInputFileStrategy installationInputFileStrategy,
                                            final JSONInstallationFileParser jsonInstallationFileParser)
    {
        this.archiveFactory = archiveFactory;
        this.componentSourceFactory = componentSourceFactory;
        this.downloader = downloader;
        this.io = io;
        this.proxyConfiguration = proxyConfiguration;
        this.contentOptimizer = contentOptimizer;
        this.installerDownloadInfoContainer = installerDownloadInfoContainer;
        this.installationInputFileStrategy = installationInputFileStrategy;
        this.jsonInstallationFileParser = jsonInstallationFileParser;
    }

    public InstallationInputFile createInstallationFile(File file, ComponentURLProvider componentURLProvider,
                                                        XMLInstallationFileParser xmlInstallationFileParser)
    {
        // A new ComponentDownloader is made per call, so each file has its own component source
        // provider while the other collaborators are shared.
        return new DWSInstallationInputFile(file,
                                            archiveFactory,
                                            xmlInstallationFileParser,
                                            new ComponentDownloader(componentURLProvider, downloader, io, proxyConfiguration, componentSourceFactory),
                                            contentOptimizer,
                                            installerDownloadInfoContainer,
                                            jsonInstallationFileParser);
    }

    public InstallationInputFile createInstallationFileForUpdates(File file, ComponentURLProvider componentURLProvider,
                                                                  XMLInstallationFileParser xmlInstallationFileParser)
    {
        // Same as createInstallationFile above except that the component source provider is an
        // UpdateComponentDownloader.
        return new DWSInstallationInputFile(file,
                                            archiveFactory,
                                            xmlInstallationFileParser,
                                            new UpdateComponentDownloader(componentURLProvider, downloader, io, proxyConfiguration, componentSourceFactory),
                                            contentOptimizer,
                                            installerDownloadInfoContainer,
                                            jsonInstallationFileParser);
    }

    public InstallationInputFile createInstallationFileFromCompressedXML(final File file, final XMLInstallationFileParser xmlInstallationFileParser)
    {
        // Which type comes back depends on the bound strategy; the default one returns a
        // compressed XML file.
        return installationInputFileStrategy.createCompressedXMLOrJSONFile(file,
                                                                           archiveFactory,
                                                                           xmlInstallationFileParser,
                                                                           componentSourceFactory,
                                                                           contentOptimizer,
                                                                           jsonInstallationFileParser);
    }

    public InstallationInputFile[] createInstallationFiles(final File file,
                                                           final XMLInstallationFileParser xmlInstallationFileParser)
            throws IOException
    {
        final Collection<InstallationInputFile> installationFiles = new ArrayList<InstallationInputFile>();
        // A plain file yields a one-element array; a directory yields entries for its children,
        // walking only into subdirectories the optimizer accepts.
        if (file.isDirectory())
        {
            for (final File child : file.listFiles())
            {
                // A subdirectory the optimizer rejects falls to the else branch and is passed as a
                // single file to createInstallationFile, so its contents are not walked.
                if (child.isDirectory() && contentOptimizer.accept(child.getName()))
                {
                    // Every file at any depth under an accepted subdirectory is added; the
                    // directories themselves produce no entry.
                    Files.walkFileTree(child.toPath(), new SimpleFileVisitor<Path>()
                    {
                        @Override
                        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
                        {
                            // Each visited file goes through the same type selection as a
                            // top-level child, including the hidden-name check.
                            installationFiles.add(createInstallationFile(file.toFile(), xmlInstallationFileParser));
                            return FileVisitResult.CONTINUE;
                        }
                    });
                }
                else
                {
                    installationFiles.add(createInstallationFile(child, xmlInstallationFileParser));
                }
            }
        }
        else
        {
            installationFiles.add(createInstallationFile(file, xmlInstallationFileParser));
        }
        // The array order follows listFiles and the tree walk, both of which the file system
        // decides.
        return installationFiles.toArray(new InstallationInputFile[installationFiles.size()]);
    }
//Picks the input file type from the file name; unknown or hidden files become no-op files
    private InstallationInputFile createInstallationFile(final File file, final XMLInstallationFileParser xmlInstallationFileParser)
    {
        // The hidden, XML and JSON checks look only at this name; the product archive check hands
        // the whole file to the strategy.
        final String fileName = file.getName();

        // Example: .settings.xml starts with a dot, so it becomes a no-op file even though it ends
        // in .xml.
        if( !isHiddenFile(fileName) )
        {
            // Order matters: product archives are tested first, and a mwcontents XML must be
            // caught before the general XML branch, which would otherwise claim it.
            if (isProductArchive(file))
            {
                return installationInputFileStrategy.createProductArchive(file,
                                                                          archiveFactory,
                                                                          xmlInstallationFileParser,
                                                                          componentSourceFactory);
            }
            else if (isContentsFile(file))
            {
                return new ContentsXMLFile(file, xmlInstallationFileParser, componentSourceFactory);
            }
            else if(isXMLFile(fileName))
            {
                return installationInputFileStrategy.createProductOrComponentXMLFile(file,
                                                                                     xmlInstallationFileParser,
                                                                                     componentSourceFactory);
            }
            else if(isJSONFile(fileName))
            {
                return installationInputFileStrategy.createProductOrComponentJSONFile(file, jsonInstallationFileParser);
            }
        }
        // Reached for hidden files and for names matching none of the checks, such as readme.txt.
        return new NoOpInstallationInputFile(file);
    }

    private static boolean isJSONFile(String fileName)
    {
        // FilenameUtils.isExtension compares case-sensitively, so data.JSON is not treated as
        // JSON; the same holds for the XML check.
        return FilenameUtils.isExtension(fileName, "json");
    }
//Identifies and filters hidden files
    private static boolean isHiddenFile(final String fileName)
    {
        // Any name starting with a dot counts as hidden, whatever the file system's own hidden
        // attribute says.
        return fileName.startsWith(".");
    }

    private static boolean isContentsFile(final File file)
    {
        final String name = file.getName();
        // Example: mwcontents_r1.xml qualifies, while contents.xml goes on to the general XML
        // branch.
        return name.startsWith("mwcontents") && isXMLFile(name);
    }

    private static boolean isXMLFile(final String fileName)
    {
        return FilenameUtils.isExtension(fileName, "xml");
    }

    private boolean isProductArchive(final File file)
    {
        // Delegated, so what counts as a product archive depends on the bound strategy.
        return installationInputFileStrategy.isProductArchive(file);
    }
}
