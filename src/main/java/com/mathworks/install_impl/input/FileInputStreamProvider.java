/*
 * Opens a new input stream over a fixed file on each call through Commons IO; each returned stream
 * belongs to the caller to close.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.InputStreamProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

final class FileInputStreamProvider implements InputStreamProvider
{
    private final File file;

    FileInputStreamProvider(final File file)
    {
        this.file = file;
    }

    public InputStream getInputStream() throws IOException
    {
        return FileUtils.openInputStream(file);
    }
}
