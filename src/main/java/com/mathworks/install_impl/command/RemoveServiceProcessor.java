/*
 * A ServiceProcessor whose forward and undo steps both call remove on the service with the
 * installation root, so running it and rolling it back have the same effect. The flow-control
 * handler is not used.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.ServiceProcessor;
import com.mathworks.install.service.Service;
import com.mathworks.install.service.ServiceException;

import java.io.File;

final class RemoveServiceProcessor implements ServiceProcessor {
	
	@Override
	public void processService(final Service service, final File installationRoot, final InstallFlowControlHandler flowControlHandler) throws ServiceException {
		service.remove(installationRoot);
	}
	
	@Override
	public void undoProcessService(final Service service, final File installationRoot, final InstallFlowControlHandler flowControlHandler) throws ServiceException {
		service.remove(installationRoot);
	}

}
