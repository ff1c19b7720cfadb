/*
 * Service used where Windows services are not available: it reports that nothing exists, has an
 * empty display name, and its install, stop and remove do nothing.
 */
package com.mathworks.install_impl.service;

import com.mathworks.install.service.Service;
import com.mathworks.install.service.ServiceException;

import java.io.File;

final class DefaultService implements Service
{
    public boolean exists(final File haspServiceLocation) throws ServiceException
    {
        return false;
    }

    public String getDisplayName()
    {
        return "";
    }

    /**
     * Returns the given directory unchanged.
     */
    public File getLocation(final File installationDir)
    {
        return installationDir;
    }

    public void install(final File installationDir) throws ServiceException
    {
    }

    public void stop(final File installationDir) throws ServiceException
    {
    }

    public void remove(final File installationDir) throws ServiceException
    {
    }
}
