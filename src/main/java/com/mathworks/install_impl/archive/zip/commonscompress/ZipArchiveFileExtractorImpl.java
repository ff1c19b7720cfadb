/*
 * Extracts a zip file on disk by opening it as a ZipFile. Each entry is sent, with a new input
 * stream for that entry, to the entry extractor in the order getEntries lists them. The entries
 * are handled one at a time, so an exception from any entry stops the extraction there.
 * Try-with-resources closes the ZipFile in either case.
 */
package com.mathworks.install_impl.archive.zip.commonscompress;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.archive.ArchiveFileExtractor;
import com.mathworks.install.archive.zip.commonscompress.ArchiveEntryAdapter;
import com.mathworks.install.archive.zip.commonscompress.ArchiveEntryExtractor;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

class ZipArchiveFileExtractorImpl implements ArchiveFileExtractor {
    private final ArchiveEntryExtractor myEntryExtractor;

    public ZipArchiveFileExtractorImpl(ArchiveEntryExtractor entryExtractor) {
        myEntryExtractor = entryExtractor;
    }

    public void extract(final File zipFile, final File destination, final InstallFlowControlHandler flow, final InstallStatusObserver... observers) throws IOException, InterruptedException {
        try (ZipFile archive = new ZipFile(zipFile)) {
            final Enumeration<ZipArchiveEntry> entries = archive.getEntries();
            while (entries.hasMoreElements()) {
                ZipArchiveEntry entry = entries.nextElement();
                ArchiveEntryAdapter adapter = new ArchiveEntryAdapter(entry);
                // The same flow handler and observers are passed for every entry, so progress and
                // cancellation for the whole archive go through one place.
                myEntryExtractor.extract(archive.getInputStream(entry), adapter, destination, flow, observers);
            }
        }
    }
}
