/*
 * Reads an opened archive's entries by path; closeQuietly releases it and declares no exception.
 */
package com.mathworks.install.archive;

import java.io.IOException;
import java.io.InputStream;

public interface Archive {
    InputStream getInputStream(String entryPath) throws IOException;

    void closeQuietly();

    String[] getEntries();
}
