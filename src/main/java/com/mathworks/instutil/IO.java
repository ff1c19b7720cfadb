package com.mathworks.instutil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Set;

import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * The file operations of the installer. Modes are Unix permission bits (0644); 0 keeps the default.
 * A modification time of 0 or less keeps the time of writing.
 */
public interface IO extends FolderUtils {

    void copyDirectory(File source, File destination) throws IOException;

    void copyFile(File source, File destination, IOObserver... observers) throws IOException;

    /**
     * Writes the stream into the file, creating its parent folders and replacing what is there,
     * then sets its mode and modification time. The observers learn of each block written.
     */
    void createFileFromStream(InputStream stream, File file, long modificationTime, int mode, IOObserver... observers)
            throws IOException, InterruptedException;

    void createParentIfNecessary(File file);

    void createSymLink(String target, String link) throws IOException;

    /**
     * Deletes the folder and all it holds.
     */
    void deleteDirectory(File directory) throws IOException;

    /**
     * Deletes the file, or the folder if it is empty.
     */
    void deleteFile(File file);

    /**
     * Deletes the file, or the folder if it is empty; a file that cannot be deleted is added to lockedFiles.
     * @param deleteEmptyParents whether the parent folders left empty are deleted as well
     */
    void deleteFile(File file, boolean deleteEmptyParents, Set<String> lockedFiles);

    boolean isDirectory(File file);

    boolean isFile(File file);

    /**
     * @return the matching children, an empty array when the folder cannot be listed
     */
    File[] listFiles(File directory, FilenameFilter filter);

    void logDownloadError(URL url, String message);

    String readFileToString(File file) throws IOException;

    /**
     * Adds the lines of the file to the given collection and returns it.
     */
    Collection<String> readLinesFromFile(File file, Collection<String> lines) throws IOException;

    Collection<File> recursiveListFiles(File directory, IOFileFilter fileFilter, IOFileFilter directoryFilter);

    /**
     * Deletes the file (or empty folder), then each parent left empty, up to but not including stopAt.
     */
    void recursivelyDeleteFileAndParents(File file, File stopAt);

    void writeStringToFile(String text, File file, long modificationTime, int mode, IOObserver... observers)
            throws IOException, InterruptedException;

    void writeStringToFile(String text, File file, int modificationTime, int mode, boolean append)
            throws IOException, InterruptedException;
}
