/*
 * Installs a service into the target folder by delegating to the service itself. Undo is empty, so
 * a rollback leaves the service as the install left it.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.ServiceProcessor;
import com.mathworks.install.service.Service;
import com.mathworks.install.service.ServiceException;

import java.io.File;

public final class InstallServiceProcessor implements ServiceProcessor {
    public void processService(Service service, File targetDir, InstallFlowControlHandler handler) throws ServiceException {
        service.install(targetDir);
    }

    public void undoProcessService(Service service, File targetDir, InstallFlowControlHandler handler) throws ServiceException {
    }
}
