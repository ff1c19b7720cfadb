/*
 * Extracts a bzip2-compressed tar by first decompressing the whole file into a temporary tar. It
 * then passes that path to the tar walk in the base class. A finally block deletes the temporary
 * file whether decompression or extraction succeeds or fails.
 */
package com.mathworks.install_impl.archive.zip.commonscompress;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.archive.zip.commonscompress.ArchiveEntryExtractor;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

class BZipTwoTarArchiveFileExtractorImpl extends AbstractTarArchiveFileExtractor {

	private final ArchiveEntryExtractor extractor;

	public BZipTwoTarArchiveFileExtractorImpl(final ArchiveEntryExtractor extractor) {
		this.extractor = extractor;
	}

	@Override
	public void extract(final File tarBZipFile, final File destination,
			final InstallFlowControlHandler flow, final InstallStatusObserver... observers) throws IOException, InterruptedException {
		final Path tempFile = Files.createTempFile("interim", "tar");
		try {
		try (final FileInputStream fis = new FileInputStream(tarBZipFile)) {
			try (final BufferedInputStream bis = new BufferedInputStream(fis)) {
				try (final FileOutputStream output = new FileOutputStream(tempFile.toString())) {
					// The true flag makes the decompressor keep reading across concatenated bzip2
					// streams instead of stopping after the first one.
					try (final BZip2CompressorInputStream input = new BZip2CompressorInputStream(bis, true)) {
						final byte[] data = new byte[1024];

						int count;
						// The data is copied in 1024-byte chunks until read returns -1 at the end
						// of the decompressed data.
						while (-1 != (count = input.read(data))) {
							output.write(data, 0, count);
						}
						output.close();
						input.close();
					}
				}
			}
		}
		// Extraction runs only after all the decompression streams are closed, so the temporary
		// tar has been fully written.
		extractTarEntries(extractor, destination, flow, tempFile, observers);
		} finally {
			Files.deleteIfExists(tempFile);
		}
	}
}
