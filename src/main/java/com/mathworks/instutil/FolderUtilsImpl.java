/*
 * Implements the folder checks with java.io.File. canWriteToFolder and
 * firstExistingDirectoryExists both climb through getFirstExistingDirectory, so a folder that does
 * not exist yet is judged by its nearest existing ancestor.
 */
package com.mathworks.instutil;

import java.io.File;

public class FolderUtilsImpl implements FolderUtils {

    public String scrub(String folder) {
        if (folder == null) {
            return null;
        }
        String scrubbed = folder.trim();
        // The length check keeps a lone quote from being stripped away; for example, `  " /opt/a "
        // ` becomes "/opt/a" after both trims.
        if (scrubbed.length() > 1 && scrubbed.startsWith("\"") && scrubbed.endsWith("\"")) {
            scrubbed = scrubbed.substring(1, scrubbed.length() - 1).trim();
        }
        // Empty text is returned unchanged; otherwise new File collapses repeated and trailing
        // separators, so on Unix "a//b/" becomes "a/b".
        return scrubbed.isEmpty() ? scrubbed : new File(scrubbed).getPath();
    }

    public boolean canWriteToFolder(String folder) {
        File existing = getFirstExistingDirectory(new File(folder));
        return existing != null && existing.canWrite();
    }

    public boolean isAbsolute(String folder) {
        return new File(folder).isAbsolute();
    }

    public boolean mkdirs(String folder) {
        File file = new File(folder);
        // mkdirs returns false when the folder already exists, so the isDirectory check counts an
        // existing folder as success.
        return file.mkdirs() || file.isDirectory();
    }

    public String getParent(File file) {
        return file.getParent();
    }

    public boolean firstExistingDirectoryExists(File file) {
        return getFirstExistingDirectory(file) != null;
    }

    public File getFirstExistingDirectory(File file) {
        // Making the path absolute lets the climb go past the start of a relative path such as
        // "x/y"; the result is null only when not even the root is a directory.
        File dir = file.getAbsoluteFile();
        while (dir != null && !dir.isDirectory()) {
            dir = dir.getParentFile();
        }
        return dir;
    }

    public void recursivelyOperateOnFileAndParents(File file, File stopAt, ParentFolderOperation operation) {
        // The walk starts at the parent, so the file itself is never passed. File.equals compares
        // paths as they are spelled, so if stopAt is written in a different form the walk never
        // matches it and runs to the root.
        for (File parent = file.getParentFile(); parent != null && !parent.equals(stopAt); parent = parent.getParentFile()) {
            operation.execute(parent);
        }
    }
}
