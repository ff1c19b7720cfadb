/*
 * Default installation input file strategy: it inherits all behaviour from its abstract base
 * except the compressed-file case, which it answers with a CompressedXMLInstallationInputFile.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.ContentOptimizer;
import com.mathworks.install.JSONInstallationFileParser;
import com.mathworks.install.archive.ArchiveFactory;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.install.input.InstallationInputFile;
import com.mathworks.install.input.XMLInstallationFileParser;

import java.io.File;

class DefaultInstallationInputFileStrategy extends AbstractInstallationInputFileStrategy
{
    /**
     * The JSON parser argument is accepted but not passed on, so the returned file is built only
     * from the archive factory, XML parser, component source factory and content optimizer.
     */
    @Override
    public InstallationInputFile createCompressedXMLOrJSONFile(final File file,
                                                               final ArchiveFactory archiveFactory,
                                                               final XMLInstallationFileParser parser,
                                                               final ComponentSourceFactory componentSourceFactory,
                                                               final ContentOptimizer contentOptimizer,
                                                               final JSONInstallationFileParser jsonInstallationFileParser)
    {
        return new CompressedXMLInstallationInputFile(file, archiveFactory, parser, componentSourceFactory, contentOptimizer);
    }
}
