/*
 * Thrown when the native license server install returns zero; the buffer text is the message.
 */
package com.mathworks.install_impl.service;

import com.mathworks.install.service.ServiceException;

final class UnableToInstallServiceException extends ServiceException
{
    UnableToInstallServiceException(final StringBuffer stringBuffer)
    {
        super(stringBuffer.toString());
    }
}
