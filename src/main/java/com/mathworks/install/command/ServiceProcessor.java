package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.service.Service;
import com.mathworks.install.service.ServiceException;

import java.io.File;

/**
 * Procedure to process services as part of any <em>package</em> or <em>installation</em>
 * operation.
 */
public interface ServiceProcessor {
    /**
     * Hooks into the pre-folder hook.
     *
     * @param service     the service to process.
     * @param dir         the directory that the program thinks needs to be removed.
     * @param flowHandler manages service failure.
     * @throws ServiceException iff the service fails in some way unrelated to the flow
     *                          handler stuff.
     */
    void processService(final Service service,
                        final File dir,
                        final InstallFlowControlHandler flowHandler) throws ServiceException;

    /**
     * Hooks into the post-folder hook.
     *
     * @param service     the service to process.
     * @param dir         the directory that the program thinks needs to be removed.
     * @param flowHandler manages service failure.
     * @throws ServiceException iff the service fails in some way unrelated to the flow
     *                          handler stuff.
     */
    void undoProcessService(final Service service,
                            final File dir,
                            final InstallFlowControlHandler flowHandler) throws ServiceException;
}
