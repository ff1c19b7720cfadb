package com.mathworks.install.input;

import java.io.File;
import java.io.IOException;

/**
 * Factory interface for creating InstallationInputFile objects based on the given File object and
 * ComponentURLProvider.
 */
public interface InstallationInputFileFactory {

    /**
     * Creates and returns an InstallationInputFile object that describes the installation (either a product or component) and the data that has been
     * used to get the files associated with the installation.
     *
     * @param file               The installation file.
     * @param componentSource    Provides the locations of the installation data.
     * @param xmlInstallationFileParser The parser which will parse the XML in the installation file.
     * @return An installation input file.
     */
    InstallationInputFile createInstallationFile(File file, ComponentURLProvider componentSource, XMLInstallationFileParser xmlInstallationFileParser);

    /**
     * Creates an InstallationInputFile for an update file.
     *
     * @param file the update file
     * @param componentSourceProvider the source from which other files can be downloaded if needed
     * @param xmlInstallationFileParser an XML file parser if necessary
     * @return The installation input file
     */
    InstallationInputFile createInstallationFileForUpdates(File file, ComponentURLProvider componentSourceProvider, XMLInstallationFileParser xmlInstallationFileParser);

    /**
     *
     * @param updateFile the update file to read
     * @param xmlInstallationFileParser an XML file parser if necessary
     * @return The installation input file
     */
    InstallationInputFile createInstallationFileFromCompressedXML(File updateFile, XMLInstallationFileParser xmlInstallationFileParser);

    /**
     * Creates the installation input files described by the given file.
     *
     * @param file                  input file to be prepackaged
     * @param xmlInstallationFileParser    XML installation file parser
     * @return array of InstallationInputFiles
     */
    InstallationInputFile[] createInstallationFiles(File file, XMLInstallationFileParser xmlInstallationFileParser) throws IOException;
}
