/*
 * Thrown when the existence check returns a negative code other than -1; the message is the
 * not-found resource string with the buffer text inserted.
 */
package com.mathworks.install_impl.service;

import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.install.service.ServiceException;

public final class UnableToFindServiceException extends ServiceException
{
    public UnableToFindServiceException(final StringBuffer stringBuffer)
    {
        super(InstallResourceKeys.SERVICE_ERROR_NOT_FOUND.getString(new Object[]{stringBuffer.toString()}));
    }
}
