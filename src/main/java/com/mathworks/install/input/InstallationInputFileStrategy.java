package com.mathworks.install.input;

import com.mathworks.install.ContentOptimizer;
import com.mathworks.install.JSONInstallationFileParser;
import com.mathworks.install.archive.ArchiveFactory;

import java.io.File;

/**
 * Strategy interface for creating InstallationInputFile objects, where the particular implementation
 * used to create each type of input file depends on the type of file.
 */
public interface InstallationInputFileStrategy {

    /**
     * Return whether the given installation file is a product archive.
     * @param installationFile The file to be checked
     * @return True if the file is a product archive, otherwise false
     */
    boolean isProductArchive(File installationFile);

    /**
     * Creates an InstallationInputFile for a product archive.
     *
     * @param file                  The file to be treated as a product archive.
     * @param archiveFactory        An archive factory.
     * @param xmlInstallationFileParser    Parser for the XML installation file.
     * @return the InstallationInputFile of the product in the archive
     */
    InstallationInputFile createProductArchive(File file, ArchiveFactory archiveFactory, XMLInstallationFileParser xmlInstallationFileParser, ComponentSourceFactory componentSourceFactory);

    /**
     * Creates an InstallationInputFile for an XML file that is either a product configuration file or a component
     * configuration file.
     *
     * @param file                  The XML file to parse
     * @param xmlInstallationFileParser    Parser for the XML file
     * @return the product or component installation input file
     */
    InstallationInputFile createProductOrComponentXMLFile(File file, XMLInstallationFileParser xmlInstallationFileParser,
                                                          ComponentSourceFactory componentSourceFactory);

    /**
     * Creates an InstallationInputFile for a JSON file that is either a product configuration file or a component
     * configuration file.
     *
     * @param file                  The JSON file to parse.
     * @return the product or component installation input file
     */
    InstallationInputFile createProductOrComponentJSONFile(File file, JSONInstallationFileParser jsonInstallationFileParser);


    InstallationInputFile createCompressedXMLOrJSONFile(File file,
                                                        ArchiveFactory archiveFactory,
                                                        XMLInstallationFileParser xmlInstallationFileParser,
                                                        ComponentSourceFactory componentSourceFactory,
                                                        ContentOptimizer contentOptimizer, JSONInstallationFileParser parser);

}
