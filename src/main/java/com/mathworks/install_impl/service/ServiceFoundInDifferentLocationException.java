/*
 * Thrown when the existence check returns -1; its message is the not-found resource string filled
 * with the buffer text.
 */
package com.mathworks.install_impl.service;

import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.install.service.ServiceException;

public final class ServiceFoundInDifferentLocationException extends ServiceException
{
    public ServiceFoundInDifferentLocationException(final StringBuffer otherLocation)
    {
        super(InstallResourceKeys.SERVICE_ERROR_NOT_FOUND.getString(new Object[]{otherLocation.toString()}));
    }
}
