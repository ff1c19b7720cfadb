/*
 * Gives read access to a zip file's entries by name. The ZipFile stays open from construction
 * until closeQuietly is called. A lookup tries the exact entry name first and then a normalised
 * form of it.
 */
package com.mathworks.install_impl.archive.zip.commonscompress;

import com.mathworks.install.archive.Archive;
import com.mathworks.install.archive.MissingEntryException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.FilenameUtils;

final class ZipArchive implements Archive {

	private final ZipFile zipFile;
	private final File file;

	public ZipArchive(File file) throws IOException {
		this.zipFile = new ZipFile(file);
		this.file = file;
	}

	@Override
	public InputStream getInputStream(String entryPath) throws IOException {
		ZipArchiveEntry entry = zipFile.getEntry(entryPath);
		if (entry == null) {
			// The second lookup uses FilenameUtils.normalize, which removes '.' parts and resolves
			// '..' parts. With '/' as the system separator, 'lib/./a.jar' then matches
			// 'lib/a.jar'.
			ZipArchiveEntry entry2 = zipFile.getEntry(FilenameUtils.normalize(entryPath));
			if (entry2 == null) {
				// If neither name matches, the exception carries the name exactly as the caller
				// gave it.
				throw new MissingEntryException(entryPath);
			}
			else {
				return zipFile.getInputStream(entry2);
			}
		}
		else {
			return zipFile.getInputStream(entry);
		}
	}

	public File getFile() {
		return file;
	}

	@Override
	public void closeQuietly() {
		ZipFile.closeQuietly(zipFile);
	}

	@Override
	public String[] getEntries() {
		// The names of every entry, directories included, are returned in the order getEntries
		// gives them.
		Collection<String> entries = new ArrayList<String>();
		Enumeration enumeration = this.zipFile.getEntries();
		while (enumeration.hasMoreElements()) {
			entries.add(((ArchiveEntry) enumeration.nextElement()).getName());
		}
		return entries.toArray(new String[entries.size()]);
	}
}
