/*
 * Performs the installer's file operations on the local file system, mostly through java.nio Files
 * and Commons IO FileUtils. Stream and string writes go through one private write method: it
 * creates the parent folder, streams the input in 64 KiB blocks, reports each block to the
 * IOObservers, then applies Unix mode bits and a modification time. The delete helpers accept
 * failures: a locked file is recorded in the caller's set, and empty parent folders are removed
 * one by one going up the tree.
 */
package com.mathworks.instutil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

public class FileIO extends FolderUtilsImpl implements IO {
    /**
     * Index i holds the permission for mode bit i (value 1 << i), from others-execute at bit 0 to
     * owner-read at bit 8, which matches the octal layout of 0777.
     */
    private static final PosixFilePermission[] MODE_BITS = {
        PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
        PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
        PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_READ};

    public FileIO(FilePermissions filePermissions) {
    }

    public FileIO(FilePermissions filePermissions, SecurityOverride securityOverride) {
    }

    public void copyDirectory(File source, File destination) throws IOException {
        FileUtils.copyDirectory(source, destination);
    }

    public void copyFile(File source, File destination, IOObserver... observers) throws IOException {
        createParentIfNecessary(destination);
        // REPLACE_EXISTING overwrites an existing target; COPY_ATTRIBUTES carries attributes such
        // as the modification time over where the platform supports it.
        Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        try {
            // Observers hear the whole file size once, after the copy, not once per block.
            notify(observers, destination.length());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Copy of " + source + " cancelled");
        }
    }

    public void createFileFromStream(InputStream stream, File file, long modificationTime, int mode, IOObserver... observers)
            throws IOException, InterruptedException {
        write(stream, file, modificationTime, mode, false, observers);
    }

    private void write(InputStream stream, File file, long modificationTime, int mode, boolean append, IOObserver... observers)
            throws IOException, InterruptedException {
        createParentIfNecessary(file);
        // Without append, the old file is deleted so that the file is created anew with default
        // permissions before the mode is applied.
        if (!append) {
            Files.deleteIfExists(file.toPath());
        }
        try (OutputStream out = Files.newOutputStream(file.toPath(), StandardOpenOption.CREATE,
                append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING)) {
            byte[] buffer = new byte[64 * 1024];
            for (int n = stream.read(buffer); n != -1; n = stream.read(buffer)) {
                out.write(buffer, 0, n);
                notify(observers, n);
            }
        }
        // A mode of 0 leaves the permissions as they are, and a time of 0 or less keeps the
        // modification time the write produced.
        if (mode != 0) {
            setMode(file, mode);
        }
        if (modificationTime > 0) {
            file.setLastModified(modificationTime);
        }
    }

    private static void notify(IOObserver[] observers, long bytes) throws InterruptedException {
        for (IOObserver observer : observers) {
            observer.updateBytes(bytes);
        }
    }

    private static void setMode(File file, int mode) throws IOException {
        Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
        // Example: mode 0755 sets bits 0, 2, 3, 5, 6, 7 and 8, which gives owner rwx, group r-x
        // and others r-x.
        for (int bit = 0; bit < MODE_BITS.length; bit++) {
            if ((mode & (1 << bit)) != 0) {
                permissions.add(MODE_BITS[bit]);
            }
        }
        try {
            Files.setPosixFilePermissions(file.toPath(), permissions);
        } catch (UnsupportedOperationException e) {
            file.setWritable((mode & 0200) != 0);
        }
    }

    public void createParentIfNecessary(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        // The parent is null only for a file-system root; the result of mkdirs is ignored, so a
        // failure shows up when the later open or copy fails.
        if (parent != null) {
            parent.mkdirs();
        }
    }

    public void createSymLink(String target, String link) throws IOException {
        Path linkPath = Paths.get(link);
        createParentIfNecessary(linkPath.toFile());
        // Whatever is at the link path is removed first, because createSymbolicLink fails if the
        // path already exists.
        Files.deleteIfExists(linkPath);
        Files.createSymbolicLink(linkPath, Paths.get(target));
    }

    public void deleteDirectory(File directory) throws IOException {
        // A symbolic link to a folder is removed by itself, leaving the folder it points to
        // untouched; a missing directory is ignored.
        if (Files.isSymbolicLink(directory.toPath())) {
            Files.delete(directory.toPath());
        } else if (directory.exists()) {
            FileUtils.deleteDirectory(directory);
        }
    }

    public void deleteFile(File file) {
        file.delete();
    }

    public void deleteFile(File file, boolean deleteEmptyParents, Set<String> lockedFiles) {
        // A failed delete of a path that is still a regular file counts as locked: its absolute
        // path is recorded and its parents are left alone. A failed delete of a missing path goes
        // on to parent pruning.
        if (!file.delete() && Files.isRegularFile(file.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            lockedFiles.add(file.getAbsolutePath());
            return;
        }
        if (deleteEmptyParents) {
            // A null stopAt lets the pruning climb until it reaches a folder that is not empty or
            // the root.
            recursivelyDeleteFileAndParents(file.getParentFile(), null);
        }
    }

    public boolean isDirectory(File file) {
        return file.isDirectory();
    }

    public boolean isFile(File file) {
        return file.isFile();
    }

    public File[] listFiles(File directory, FilenameFilter filter) {
        File[] files = directory.listFiles(filter);
        // File.listFiles returns null for a non-directory or an I/O error; the empty array means
        // callers need no null check.
        return files == null ? new File[0] : files;
    }

    public void logDownloadError(URL url, String message) {
        Logger.getLogger(FileIO.class.getName()).warning("Download of " + url + " failed: " + message);
    }

    public String readFileToString(File file) throws IOException {
        return FileUtils.readFileToString(file, Charset.defaultCharset());
    }

    public Collection<String> readLinesFromFile(File file, Collection<String> lines) throws IOException {
        // Lines are added to the caller's collection, which is also returned, so passing a Set
        // drops duplicate lines.
        lines.addAll(FileUtils.readLines(file, Charset.defaultCharset()));
        return lines;
    }

    public Collection<File> recursiveListFiles(File directory, IOFileFilter fileFilter, IOFileFilter directoryFilter) {
        return FileUtils.listFiles(directory, fileFilter, directoryFilter);
    }

    public void recursivelyDeleteFileAndParents(File file, File stopAt) {
        File f = file;
        // File.delete removes only empty folders, so the climb stops at the first non-empty
        // folder, at stopAt (which is kept), or at the root; for example, a/b/c.txt with stopAt a
        // removes c.txt, then b if it is empty, and stops at a.
        while (f != null && !f.equals(stopAt) && f.delete()) {
            f = f.getParentFile();
        }
    }

    public void writeStringToFile(String text, File file, long modificationTime, int mode, IOObserver... observers)
            throws IOException, InterruptedException {
        // The text is encoded in the platform default charset, the same one readFileToString and
        // readLinesFromFile decode with.
        write(new ByteArrayInputStream(text.getBytes(Charset.defaultCharset())), file, modificationTime, mode, false, observers);
    }

    public void writeStringToFile(String text, File file, int modificationTime, int mode, boolean append)
            throws IOException, InterruptedException {
        // This overload tells no observers, and with append true it adds the text to the end of
        // the existing content instead of replacing the file.
        write(new ByteArrayInputStream(text.getBytes(Charset.defaultCharset())), file, modificationTime, mode, append);
    }
}
