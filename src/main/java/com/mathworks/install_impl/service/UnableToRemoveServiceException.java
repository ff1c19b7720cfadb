/*
 * Thrown when removing an existing service returns zero, with the buffer text as the message.
 */
package com.mathworks.install_impl.service;

import com.mathworks.install.service.ServiceException;

public final class UnableToRemoveServiceException extends ServiceException
{
    public UnableToRemoveServiceException(final StringBuffer serviceInfo)
    {
        super(serviceInfo.toString());
    }
}
