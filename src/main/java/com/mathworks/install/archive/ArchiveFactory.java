/*
 * Opens a file as an Archive, throwing IOException if it cannot.
 */
package com.mathworks.install.archive;

import java.io.File;
import java.io.IOException;

public interface ArchiveFactory {
    Archive createArchive(File file) throws IOException;
}
