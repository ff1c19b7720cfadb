/*
 * Reads a product archive whose contents listings may sit in any folder inside it, and merges the
 * common listing with the listing for this platform. parse opens the archive and parses each
 * matching entry into Contents. It appends the component files and manifests to the inherited
 * lists, passes the definitions to readInDefinitions, and closes the archive at the end. Entry
 * names requested by the base class are resolved to full archive paths by suffix match, so a bare
 * name still finds a nested entry.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.InputStreamProvider;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.archive.ArchiveFactory;
import com.mathworks.install.archive.MissingEntryException;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.install.input.Contents;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.instutil.Platform;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

final class UnifiedProductArchive extends AbstractProductArchive {

    private final String COMMON_ENTRY = "_common.xml";
    private final String PLATFORM_ENTRY;
    private final String MW_CONTENTS = "mwcontents_";

    public UnifiedProductArchive(final File file, final ArchiveFactory archiveFactory,
                                 final XMLInstallationFileParser xmlInstallationFileParser, final ComponentSourceFactory componentSourceFactory,
                                 final Platform platform) {
        super(file, xmlInstallationFileParser, componentSourceFactory, archiveFactory);

        // With architecture "abc" this is "_abc.xml", which getContentsEntries matches as an entry
        // suffix.
        PLATFORM_ENTRY = "_".concat(platform.getArchString()).concat(".xml");
    }

    @Override
    protected InputStream getInputStream(final String entryName) throws IOException {
        // need to adjust entryName as mwcontents could be inside of a directory.
        final String adjustedEntryName = getAdjustedEntryName(entryName);
        return archive.getInputStream(adjustedEntryName);
    }

    @Override
    protected InputStreamProvider getInputStreamProvider(final String entryName) {
        // need to adjust entryName as mwcontents could be inside of a directory.
        final String adjustedEntryName = getAdjustedEntryName(entryName);
        return new ArchiveInputStreamProvider(archive, adjustedEntryName);
    }

    /**
     * Scans all entries and keeps the last one that ends with entryName. For example,
     * "mwcontents_common.xml" resolves to "dir/mwcontents_common.xml". If nothing matches, the
     * name is returned unchanged.
     */
    private String getAdjustedEntryName(final String entryName) {
        String adjustedEntryName = entryName;

        for (String archiveEntry : archive.getEntries()) {
            if (archiveEntry.endsWith(entryName)) {
                adjustedEntryName = archiveEntry;
            }
        }

        return adjustedEntryName;
    }

    @Override
    public final void parse() throws IOException, XMLParseException {
        // The archive must be open before getContentsEntries can list entries; close in the
        // finally block pairs with this call.
        open();
        InputStream xmlIn = null;

        try {
            // A MissingEntryException from any entry ends the loop without error, and whatever
            // earlier entries added is kept.
            for (final String entry : getContentsEntries()) {
                xmlIn = getInputStream(entry);
                // Each listing adds to the lists rather than replacing them, so common and
                // platform entries both contribute.
                final Contents contents = xmlInstallationFileParser.parseContents(xmlIn);
                componentFiles.addAll(Arrays.asList(contents.getComponentFiles()));
                manifests.addAll(Arrays.asList(contents.getManifests()));
                readInDefinitions(contents.getDefinitions());
            }
        } catch (final MissingEntryException e) {
            //no contents, no problem
        } finally {
            IOUtils.closeQuietly(xmlIn);
            // This runs on success, on a missing entry and on any other exception.
            close();
        }
    }

    private List<String> getContentsEntries() {
        final List<String> contentsEntries = new ArrayList<>();

        for (String entry : archive.getEntries()) {
            // An entry qualifies when its path contains "mwcontents_" and ends with "_common.xml"
            // or the platform suffix. For example, "a/mwcontents_common.xml" and
            // "mwcontents_abc.xml" qualify for architecture "abc". Matches are kept in archive
            // order.
            if (entry.contains(MW_CONTENTS) && entry.endsWith(COMMON_ENTRY)) {
                contentsEntries.add(entry);
            } else if (entry.contains(MW_CONTENTS) && entry.endsWith(PLATFORM_ENTRY)) {
                contentsEntries.add(entry);
            }
        }
        return contentsEntries;
    }
}
