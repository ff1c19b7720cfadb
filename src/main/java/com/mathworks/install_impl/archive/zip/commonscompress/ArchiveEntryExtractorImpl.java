/*
 * Writes one archive entry under a destination directory, whatever archive format it came from.
 * Directory entries are skipped. Every other entry is reported to each status observer and then
 * written as a symbolic link, a hard link or a regular file copied from the stream. The entry's
 * path is checked against the destination before anything is written.
 */
package com.mathworks.install_impl.archive.zip.commonscompress;

import com.google.inject.Inject;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.archive.zip.commonscompress.ArchiveEntryAdapter;
import com.mathworks.install.archive.zip.commonscompress.ArchiveEntryExtractor;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install_impl.status.IOObserverAdapter;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.IOObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ArchiveEntryExtractorImpl implements ArchiveEntryExtractor {

    private final IO myIO;

    @Inject
    public ArchiveEntryExtractorImpl(IO io) {
        myIO = io;
    }

    @Override
    public void extract(final InputStream stream, final ArchiveEntryAdapter entry, final File destination, final InstallFlowControlHandler flow, final InstallStatusObserver... observers)
            throws IOException, InterruptedException {
        // Because directories return here, observers hear only about files and links.
        if (entry.isDirectory()) {
            return;
        }

		// Archive names use '/', so they are changed to the platform separator first. For example,
		// 'bin/tool' under D becomes D\bin\tool on Windows.
		final File file = requireInside(destination, new File(destination, fixSlashes(entry.getName())));
		for (InstallStatusObserver observer : observers) {
			observer.addFile(file);
		}
		if (entry.isSymlink()) {
			// The link is made at the checked path and points at the link text that the entry
			// records.
			myIO.createSymLink(entry.getLinkName(stream), file.getAbsolutePath());
		}
        else if (entry.isLink()) {
            // A hard link's target is resolved under the destination as well. If it falls outside,
            // the IOException stops the whole extraction.
            final File sourceFile = requireInside(destination, new File(destination, fixSlashes(entry.getLinkName(stream))));
            // Hard links are only created when their target has already been extracted
            if(sourceFile != null && sourceFile.exists()) {
                final File parentDirectory = file.getParentFile();
                // The parent folders are created here because Files.createLink fails when the new
                // link's directory is missing.
                if(parentDirectory != null && !parentDirectory.exists()) {
                    Files.createDirectories(parentDirectory.toPath());
                }
                Files.createLink(file.toPath(), sourceFile.toPath());
            }
		}
		else {
			// The adapter passes copy progress on to the flow handler and the observers. The
			// entry's time and permissions go to the new file.
			final IOObserverAdapter observerAdapter = new IOObserverAdapter(flow, observers);
            myIO.createFileFromStream(stream, file, entry.getTime(),
                    entry.getPermissions(), new IOObserver[] { observerAdapter });
		}
	}

    /**
     * The destination and the target's parent are made canonical, the target's name is appended,
     * and the result is normalised, so '..' parts and symlinked parent folders are resolved before
     * the prefix test. For example, 'a/../../x' under /d resolves to /x, which does not start with
     * /d, so the method throws. Path.startsWith compares whole name elements, so /dx is not
     * counted as inside /d. A target that passes is returned unchanged.
     */
    private static File requireInside(final File destination, final File target) throws IOException {
        final Path base = destination.getCanonicalFile().toPath();
        final Path path = target.getParentFile().getCanonicalFile().toPath().resolve(target.getName()).normalize();
        if (!path.startsWith(base)) {
            throw new IOException("Archive entry is outside of the destination directory: " + target);
        }
        return target;
    }

    private static String fixSlashes(final String fileName) {
        return fileName.replace('/', File.separatorChar);
    }

}
