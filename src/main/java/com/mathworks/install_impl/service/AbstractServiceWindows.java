/*
 * Base for Windows services: the public final methods turn the integer codes returned by the
 * subclasses' package-private hooks into a boolean or a ServiceException. stop checks existence
 * before stopping, and remove checks existence, stops the service and then removes it, so exists
 * runs twice during remove.
 */
package com.mathworks.install_impl.service;

import com.mathworks.install.service.Service;
import com.mathworks.install.service.ServiceException;

import java.io.File;

abstract class AbstractServiceWindows implements Service
{
    /**
     * Code 1 returns true, -1 throws the found-elsewhere exception, any other negative throws the
     * not-found exception, and 0 or any code above 1 returns false; the buffer the hook fills
     * becomes the exception's message argument.
     */
    public final boolean exists(final File licenseLocation) throws ServiceException
    {
        final StringBuffer pathSearched = new StringBuffer();
        final int result = exists(licenseLocation, pathSearched);

        boolean exists = false;

        if (result == 1)
        {
            exists = true;
        }
        else if (result == -1)
        {
            throw new ServiceFoundInDifferentLocationException(pathSearched);
        }
        else if (result < 0)
        {
            throw new UnableToFindServiceException(pathSearched);
        }

        return exists;
    }

    /**
     * Returns the existence code described for the public exists and may write details into the
     * buffer.
     */
    abstract int exists(final File licenseLocation, final StringBuffer serviceID);

    public final void stop(final File licenseLocation) throws ServiceException
    {
        if (exists(licenseLocation))
        {
            final StringBuffer serviceInfo = new StringBuffer();

            // A zero from the hook counts as failure; any other value counts as success.
            if (stop(serviceInfo) == 0)
            {
                throw new UnableToStopServiceException(serviceInfo);
            }
        }
    }

    abstract int stop(final StringBuffer serviceID);

    public final void remove(final File licenseLocation) throws ServiceException
    {
        if (exists(licenseLocation))
        {
            stop(licenseLocation);
            final StringBuffer serviceInfo = new StringBuffer();
            // As with stop, zero from the hook means the removal failed and the buffer text goes
            // into the exception.
            if (remove(licenseLocation, serviceInfo) == 0)
            {
                throw new UnableToRemoveServiceException(serviceInfo);
            }
        }
    }

    abstract int remove(final File licenseLocation, final StringBuffer serviceInfo);

}
