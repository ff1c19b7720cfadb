/*
 * Opens a given file as a zip-backed Archive. A file that can't be read or isn't a zip fails here
 * with an IOException.
 */
package com.mathworks.install_impl.archive.zip.commonscompress;

import com.mathworks.install.archive.Archive;
import com.mathworks.install.archive.ArchiveFactory;

import java.io.File;
import java.io.IOException;

final class CommonsCompressArchiveFactory implements ArchiveFactory {

	@Override
	public Archive createArchive(File file) throws IOException {
		return new ZipArchive(file);
	}

}
