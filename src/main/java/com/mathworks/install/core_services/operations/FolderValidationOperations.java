package com.mathworks.install.core_services.operations;

import com.mathworks.instutil.FolderUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Class to validate a folder using string manipulation
 */
public class FolderValidationOperations {

    // Standard message strings for invalid characters
    public static final String INVALID_CHARS_STRING_WINDOWS = "'+', '@', ''', '!' '*', '?', ';', '<', '>', '|'";
    public static final String PATTERN_WINDOWS = ("([^+\\[\\]@'!*?;|>\\<])+");

    public static final String VALID_CHARS_STRING_UNIX = "'-', '_', '.', or '/'";
    public static final String PATTERN_UNIX = ("([\\w-_./])+");

    public static final String VALID_CHARS_STRING_MAC =  "'-', '_', '.', or '/'";
    public static final String PATTERN_MAC = ("([\\w-_./])+");

    /** Marker file that disables downloading */
    private static final String DISABLE_DL = ".disabledl";

    public boolean validateFolderPathForNonEnglishCharacters(String folder) {
        for (int i = 0; i < folder.length(); i++) {
            if (isNonEnglishCharacter(folder.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean isNonEnglishCharacter(char aChar) {
        return (aChar < 32) || (aChar > 126);
    }

    /**
     * verifyAbsolutePath checks the path variable to see if it is absolute path.
     * 
     * @param folder The folder to the installer will write to.
     * @param folderUtils Utilities to retrieve information about folder.
     * @return Returns true if the path specification is valid.
     */
    public boolean verifyAbsolutePath(String folder, FolderUtils folderUtils) {
        return folderUtils.isAbsolute(folder);
    }

    /**
     * CheckForInvalidCharacters checks the path to make sure that there are no invalid
     * characters within it.
     *
     * @param folder The full path of the target folder, after macros have been expanded.
     * @param pattern Regular expression the whole path must match
     * @return Boolean expression that returns true if the folder is valid, false otherwise.
     */
    public boolean checkForInvalidCharacters(String folder, String pattern) {
        String path;
        File file = new File(folder);
        try {
            path = file.getCanonicalPath().toLowerCase(Locale.ENGLISH);
        } catch (IOException e1) {
            // Fall back to the unresolved path when it cannot be resolved
            path = folder;
        }
        if (path != null && validatePathChars(path, pattern)) {
            return true;
        }
        return false;
    }

    /**
     * Method to check for invalid characters within a folder
     * @param path The path to check
     * @param pattern Regular expression the whole path must match
     * @return boolean
     */
    private static boolean validatePathChars(String path, String pattern) { 
        // A path ending in a folder called 'private' is rejected as well
        if (path.matches(pattern) && 
                !(path.endsWith(File.separator + "private")))
            return true;
        
        return false;
    }

    /**
     * CheckWritePermissions checks the folder to make sure that the user has
     * write permissions to write to the folder location
     * 
     * @param folder The full path of the target folder, after macros have
     *        been expanded.
     * @param folderUtils Utilities to retrieve information about folder.
     * @return Boolean expression that returns true if the folder is valid, false otherwise.
     */
    public boolean checkWritePermissions(String folder, FolderUtils folderUtils) {
        return (folderUtils.canWriteToFolder(folder)) ;
    }

    /**
     * CreateFolderIfItDoesNotAlreadyExist attempts to create the path and
     * all intermediate folders if it does not already exist.
     * @param folder The full path of the target folder, after macros have
     *        been expanded.
     * @param folderUtils Utilities to retrieve information about folder.
     * @return Boolean expression that returns true if the folder is valid, false otherwise.
     */
    public boolean createFolderIfItDoesNotAlreadyExist(String folder, FolderUtils folderUtils) {
        return folderUtils.mkdirs(folder);
    }

    /**
     * Check to see of a folder is a DVD/Download area
     * 
     * @param folder The folder to be evaluated
     * @return Boolean expression that returns true if the folder is a DVD/Download area.
     */
    public boolean isDVDOrDownloadArea(String folder) {
        boolean dvd = isDVDArea(folder);
        boolean download = new File(folder, ".dlarea").isFile();
        return dvd || download;
    }

    /**
     * Check to see of a folder is a DVD area
     * 
     * @param folder The folder to be evaluated
     * @return Boolean expression that returns true if the folder is a DVD area.
     */
    public boolean isDVDArea(String folder) {
        return new File(folder, ".dvd1").isFile();
    }

    public boolean isDisabledDLFilePresent(String folder) {
        return new File (folder, DISABLE_DL).isFile();
    }
}
