/*
 * Component source provider that supplies nothing. Its lifecycle, download and registration calls
 * do nothing, the download size is zero, and any request for a component source fails with
 * MissingEntryException naming the requested entry.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.ComponentData;
import com.mathworks.install.archive.MissingEntryException;
import com.mathworks.install.input.ComponentSource;
import com.mathworks.install.input.ComponentSourceProvider;
import com.mathworks.instutil.IOObserver;

import java.io.File;
import java.io.IOException;

public final class NoOpComponentSourceProvider implements ComponentSourceProvider
{
    public void open() throws IOException
    {

    }

    /**
     * Callers get an exception here, never a null source, so a lookup fails as if the archive had
     * no such entry.
     */
    public ComponentSource getComponentSource(final File archive, final String name, final ComponentData component) throws IOException
    {
        throw new MissingEntryException(name);
    }

    public void close()
    {

    }

    public long getDownloadSize(final long size)
    {
        // The requested size is ignored.
        return 0;
    }

    @Override
    public void download(final File installationRoot, final String name, final ComponentData component,
                         final long size, final String checksum, final IOObserver observer)
        throws IOException, InterruptedException
    {

    }

    public void addComponent(final String componentName)
    {

    }
}
