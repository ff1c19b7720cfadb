/*
 * Thrown when stopping an existing service returns zero; the message is the not-stopped resource
 * string with the buffer text inserted.
 */
package com.mathworks.install_impl.service;

import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.install.service.ServiceException;

public final class UnableToStopServiceException extends ServiceException
{
    public UnableToStopServiceException(final StringBuffer stringBuffer)
    {
        super(InstallResourceKeys.SERVICE_ERROR_NOT_STOPPED.getString(new Object[]{stringBuffer.toString()}));
    }
}
