/*
 * Extracts a zip that arrives as a stream. The whole stream is first saved to a temporary file,
 * which is then opened as a ZipFile, so entries are read from the central directory rather than
 * from the stream's local headers. Each entry goes to the entry extractor with its own input
 * stream. The incoming stream is closed after the copy, and when extract ends the temporary file
 * is deleted and the zip is closed.
 */
package com.mathworks.install_impl.archive.zip.commonscompress;

import com.google.inject.Inject;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.archive.zip.commonscompress.ArchiveEntryAdapter;
import com.mathworks.install.archive.zip.commonscompress.ArchiveEntryExtractor;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.IOObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.IOUtils;

final class CopyInputStreamToTempZipFileExtractor implements ArchiveInputStreamExtractor {

	private final ArchiveEntryExtractor extractor;
	private final IO myIO;

	@Inject
	public CopyInputStreamToTempZipFileExtractor(final ArchiveEntryExtractor extractor,
            final IO io) {
		this.extractor = extractor;
		myIO = io;
	}

	@Override
	public void extract(final InputStream stream, final File destination, final InstallFlowControlHandler flow,
			final InstallStatusObserver... observers) throws IOException, InterruptedException {
		File tempFile = null;
		ZipFile zipFile = null;
		try {
			tempFile = createTempFileFromStream(stream);
			zipFile = new ZipFile(tempFile);
			final Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
			while (entries.hasMoreElements()) {
				extractEntry(entries.nextElement(), zipFile, destination, flow, observers);
			}
		}
		finally {
			if (tempFile != null) {
				tempFile.delete();
			}
			ZipFile.closeQuietly(zipFile);
		}
	}

	private File createTempFileFromStream(final InputStream stream) throws IOException, InterruptedException {
		try {
			// A null suffix makes Java use its default temp-file suffix.
			final File tempFile = File.createTempFile("zip", null);
			// The copy uses time 0, mode 0444 (read-only for all) and no observers, so saving the
			// stream is not reported as install progress.
			myIO.createFileFromStream(stream, tempFile, 0L, 0444, new IOObserver[0]);
			return tempFile;
		}
		finally {
			// The caller's stream is closed here even when the copy fails.
			IOUtils.closeQuietly(stream);
		}
	}

	private void extractEntry(final ZipArchiveEntry zipEntry, final ZipFile zipFile, final File destination, final InstallFlowControlHandler flow,
			final InstallStatusObserver... observers) throws IOException, InterruptedException {
		InputStream stream = null;
		try {
			// Each entry gets its own stream from the ZipFile, which is closed once that entry is
			// written so streams don't build up across entries.
			stream = zipFile.getInputStream(zipEntry);
            final ArchiveEntryAdapter entry = new ArchiveEntryAdapter(zipEntry);
			extractor.extract(stream, entry, destination, flow, observers);
		}
		finally {
			IOUtils.closeQuietly(stream);
		}
	}
}
