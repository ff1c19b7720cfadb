/*
 * Applies a ServiceProcessor to a fixed array of services in array order. execute calls
 * processService and undo calls undoProcessService, each with the installation root and
 * flow-control handler; archDir is not used. A ServiceException from one service ends the loop, so
 * the services after it are not processed.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.ServiceProcessor;
import com.mathworks.install.service.Service;
import com.mathworks.install.service.ServiceException;

import java.io.File;
import java.io.IOException;

final class ProcessServicesCommand implements Command {
    private final ServiceProcessor processor;
    private final Service[] svcs;
    
	ProcessServicesCommand(final ServiceProcessor processor, final Service... svcs) {
		this.processor = processor;
		// The clone copies the array so the caller cannot change the set afterwards; the Service
		// objects themselves are shared.
		this.svcs = svcs.clone();
	}

	@Override
	public void execute(final String archDir, final File installationRoot, final InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException {
		processServices(installationRoot, flowControlHandler);
	}
	
	@Override
	public void undo(final String archDir, final File installationRoot, final InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException {
		undoProcessServices(installationRoot, flowControlHandler);
	}
	
	private void processServices(final File installationRoot, final InstallFlowControlHandler flowControlHandler) throws ServiceException {
		for (final Service service : svcs) {
			processor.processService(service, installationRoot, flowControlHandler);
		}
	}

	private void undoProcessServices(final File installationRoot, final InstallFlowControlHandler flowControlHandler) throws ServiceException {
		// Undo walks the services in the same order as execute, not reversed.
		for (final Service service : svcs) {
			processor.undoProcessService(service, installationRoot, flowControlHandler);
		}
	}

}
