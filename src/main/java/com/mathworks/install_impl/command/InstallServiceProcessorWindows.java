/*
 * Installs and removes a service in a target folder and ties install failures to an install
 * option. Removal tolerates a service found in another location.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallOption;
import com.mathworks.install.command.ServiceProcessor;
import com.mathworks.install.service.Service;
import com.mathworks.install.service.ServiceException;
import com.mathworks.install_impl.service.ServiceFoundInDifferentLocationException;

import java.io.File;

public final class InstallServiceProcessorWindows implements ServiceProcessor {
    private final InstallOption installOption;

    public InstallServiceProcessorWindows(InstallOption option) {
        installOption = option;
    }

    public void processService(Service service, File targetDir, InstallFlowControlHandler handler) throws ServiceException {
        try {
            service.install(targetDir);
        } catch (ServiceException serviceException) {
            // The option is deselected before rethrowing, so after a failure the caller sees it as
            // not selected.
            installOption.setSelected(false);
            throw serviceException;
        }
    }

    public void undoProcessService(Service service, File targetDir, InstallFlowControlHandler handler) throws ServiceException {
        try {
            // A service found registered in another location counts as removed; any other
            // ServiceException propagates.
            service.remove(targetDir);
        } catch (ServiceFoundInDifferentLocationException serviceError) {
            // A service installed in a different location is left in place.
        }
    }
}
