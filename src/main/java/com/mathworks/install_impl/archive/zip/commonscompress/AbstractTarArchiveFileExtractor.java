/*
 * Base class for the tar extractors. A subclass first writes a decompressed tar to a temporary
 * path and then calls extractTarEntries with that path. Each tar entry is read in archive order
 * and passed to the entry extractor while the tar stream sits at that entry's data. The subclass
 * creates the temporary file and deletes it; this class only opens and closes the streams over it.
 */
package com.mathworks.install_impl.archive.zip.commonscompress;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.archive.ArchiveFileExtractor;
import com.mathworks.install.archive.zip.commonscompress.ArchiveEntryAdapter;
import com.mathworks.install.archive.zip.commonscompress.ArchiveEntryExtractor;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

abstract class AbstractTarArchiveFileExtractor implements
		ArchiveFileExtractor {

	protected void extractTarEntries(ArchiveEntryExtractor entryExtractor, File destination, InstallFlowControlHandler flow, Path tempFile, final InstallStatusObserver[] observers) throws IOException, InterruptedException {
		try (FileInputStream stream = new FileInputStream(tempFile.toFile())) {
			try (TarArchiveInputStream zipStream = new TarArchiveInputStream(stream)) {
				TarArchiveEntry entry = zipStream.getNextTarEntry();
				while (entry != null) {
					// The entry extractor has to read the entry's bytes from the tar stream during
					// this call, because getNextTarEntry moves past whatever it leaves unread.
					entryExtractor.extract(zipStream, new ArchiveEntryAdapter(entry), destination, flow, observers);
					entry = zipStream.getNextTarEntry();
				}
			}
		}
	}
}
