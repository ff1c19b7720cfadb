/*
 * Extracts a zip read forward-only from a stream, using each local header as it arrives, so
 * nothing is saved to disk. The module chooses this class on Windows. The zip stream wraps the
 * caller's stream, and at the end it is closed quietly together with the caller's stream, whether
 * extraction finishes or throws.
 */
package com.mathworks.install_impl.archive.zip.commonscompress;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.archive.zip.commonscompress.ArchiveEntryAdapter;
import com.mathworks.install.archive.zip.commonscompress.ArchiveEntryExtractor;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.io.IOUtils;

final class ZipArchiveInputStreamExtractor implements ArchiveInputStreamExtractor {

	private final ArchiveEntryExtractor extractor;

	public ZipArchiveInputStreamExtractor(final ArchiveEntryExtractor extractor) {
		this.extractor = extractor;
	}

	@Override
	public void extract(InputStream stream, File destination, InstallFlowControlHandler flow, InstallStatusObserver... observers)
			throws IOException, InterruptedException {
		ZipArchiveInputStream zipStream = null;
		try {
			zipStream = new ZipArchiveInputStream(stream);
			ZipArchiveEntry entry;
			// The entry extractor has to read each entry's data before the next getNextZipEntry
			// call, because that call skips whatever is left of the current entry.
			while ((entry = zipStream.getNextZipEntry()) != null) {
				final ArchiveEntryAdapter entryAdapter = new ArchiveEntryAdapter(entry);
				extractor.extract(zipStream, entryAdapter, destination, flow, observers);
			}
		}
		finally {
			IOUtils.closeQuietly(zipStream);
		}
	}
}
