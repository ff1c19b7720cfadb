/*
 * Input file that only remembers its file and parses nothing; the factory returns it for hidden or
 * unrecognized names so every file can be treated the same way.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.XMLParseException;
import com.mathworks.install.input.InstallationInputFile;

import java.io.File;
import java.io.IOException;

public final class NoOpInstallationInputFile implements InstallationInputFile
{
    private final File file;

    public NoOpInstallationInputFile(final File file)
    {
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }

    public void parse() throws IOException, XMLParseException
    {
        // Do nothing.
    }
}
