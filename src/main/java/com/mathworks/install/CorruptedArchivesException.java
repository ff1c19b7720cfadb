/*
 * Checked exception whose message names the map's files; the mapped exceptions themselves are not
 * stored.
 */
package com.mathworks.install;

import java.io.File;
import java.util.Map;

public final class CorruptedArchivesException extends Exception {
    public CorruptedArchivesException(Map<File, Exception> corruptedArchives) {
        super("Corrupted archives: " + corruptedArchives.keySet());
    }
}
