package com.mathworks.instutil;

import java.io.File;

/**
 * Checks and helpers for the folders a user enters.
 */
public interface FolderUtils {

    /**
     * @return the entered folder text without surrounding blanks and quotes, with the separators normalised; null for null
     */
    String scrub(String folder);

    /**
     * @return whether the folder, or else its first existing ancestor, is writable
     */
    boolean canWriteToFolder(String folder);

    boolean isAbsolute(String folder);

    /**
     * @return whether the folder exists once the call returns
     */
    boolean mkdirs(String folder);

    String getParent(File file);

    boolean firstExistingDirectoryExists(File file);

    /**
     * @return the file itself or its nearest ancestor that is an existing directory, or null
     */
    File getFirstExistingDirectory(File file);

    /**
     * Runs the operation on each parent of the file, nearest first, up to but not including stopAt.
     */
    void recursivelyOperateOnFileAndParents(File file, File stopAt, ParentFolderOperation operation);
}
