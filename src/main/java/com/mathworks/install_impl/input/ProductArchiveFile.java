/*
 * Product archive reader whose entries come from the archive held by its base class: streams are
 * opened per entry on request, and providers wrap the archive and entry name so a stream can be
 * opened later.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.InputStreamProvider;
import com.mathworks.install.archive.ArchiveFactory;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.install.input.XMLInstallationFileParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class ProductArchiveFile extends AbstractProductArchive
{
    public ProductArchiveFile(final File archive,
                              final ArchiveFactory archiveFactory,
                              final XMLInstallationFileParser xmlInstallationFileParser,
                              final ComponentSourceFactory componentSourceFactory)
    {
        // The archive factory is passed last here, matching the base constructor's order rather
        // than this one's.
        super(archive, xmlInstallationFileParser, componentSourceFactory, archiveFactory);
    }

    protected InputStream getInputStream(final String entry) throws IOException
    {
        return archive.getInputStream(entry);
    }

    protected InputStreamProvider getInputStreamProvider(final String entry)
    {
        return new ArchiveInputStreamProvider(archive, entry);
    }
}
