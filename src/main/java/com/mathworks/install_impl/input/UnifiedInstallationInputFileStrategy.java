/*
 * Picks the InstallationInputFile implementation for each kind of input in the unified layout, and
 * decides which files count as product archives. Its only state is the injected Platform. The
 * Platform is passed to every UnifiedProductArchive and supplies the architecture tag that
 * isProductArchive filters out. XML definitions get the reader that uses a sibling ".zip". JSON
 * files get the JSON reader, and compressed inputs get CompressedXMLInstallationInputFile.
 */
package com.mathworks.install_impl.input;

import com.google.inject.Inject;
import com.mathworks.install.ContentOptimizer;
import com.mathworks.install.JSONInstallationFileParser;
import com.mathworks.install.archive.ArchiveFactory;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.install.input.InstallationInputFile;
import com.mathworks.install.input.InstallationInputFileStrategy;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.instutil.Platform;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

class UnifiedInstallationInputFileStrategy implements InstallationInputFileStrategy {

    private final Platform platform;

    @Inject
    public UnifiedInstallationInputFileStrategy(final Platform platform) {
        this.platform = platform;
    }

    @Override
    public InstallationInputFile createProductArchive(final File file, final ArchiveFactory archiveFactory,
                                                      final XMLInstallationFileParser xmlInstallationFileParser,
                                                      final ComponentSourceFactory componentSourceFactory) {
        // The platform is forwarded so that the archive can pick its architecture-specific
        // contents listing.
        return new UnifiedProductArchive(file, archiveFactory, xmlInstallationFileParser, componentSourceFactory, platform);
    }

    @Override
    public InstallationInputFile createProductOrComponentXMLFile(final File file,
                                                                 final XMLInstallationFileParser xmlInstallationFileParser,
                                                                 final ComponentSourceFactory componentSourceFactory) {
        // This is the ".zip" variant, so component bytes come from a ".zip" file next to the XML
        // rather than an ".enc" file.
        return new ProductOrComponentXMLFileForZip(file, xmlInstallationFileParser, componentSourceFactory);
    }

    @Override
    public InstallationInputFile createProductOrComponentJSONFile(final File file,
                                                                  final JSONInstallationFileParser jsonInstallationFileParser) {
        return new ProductOrComponentJSONFile(file, jsonInstallationFileParser);
    }


    @Override
    public boolean isProductArchive(final File file) {
        String commonExtension = "_common_";

        // For an architecture string "abc" this builds "_abc_", which marks per-platform archives.
        String platformExtension = "_".concat(platform.getArchString()).concat("_");

        final String filename = file.getName();

        boolean result = false;

        // The name must end in ".zip" and contain neither marker. With architecture "abc",
        // "prod.zip" gives true, while "prod_common_1.zip", "prod_abc_1.zip" and "prod.xml" give
        // false.
        if (FilenameUtils.isExtension(filename, "zip")
                && !filename.contains(commonExtension)
                && !filename.contains(platformExtension)) {
            result = true;
        }
        return result;
    }

    @Override
    public InstallationInputFile createCompressedXMLOrJSONFile(final File file, final ArchiveFactory archiveFactory,
                                                               final XMLInstallationFileParser xmlInstallationFileParser,
                                                               final ComponentSourceFactory componentSourceFactory,
                                                               final ContentOptimizer contentOptimizer,
                                                               final JSONInstallationFileParser jsonInstallationFileParser) {
        return new CompressedXMLInstallationInputFile(file, archiveFactory, xmlInstallationFileParser,
                componentSourceFactory, contentOptimizer);
    }
}
