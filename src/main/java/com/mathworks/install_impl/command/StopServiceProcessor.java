package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.ServiceProcessor;
import com.mathworks.install.service.Service;
import com.mathworks.install.service.ServiceException;
import com.mathworks.install_impl.service.ServiceFoundInDifferentLocationException;

import java.io.File;

final class StopServiceProcessor implements ServiceProcessor {
   @Override
   public void processService(Service service, File installationDirectory, InstallFlowControlHandler installFlowControlHandler) throws ServiceException {
      try {
         service.stop(installationDirectory);
      }
      catch (final ServiceFoundInDifferentLocationException e) {
         // There is nothing to stop if the service doesn't live in the new location
      }
   }

   @Override
   public void undoProcessService(Service service, File installationDirectory, InstallFlowControlHandler installFlowControlHandler) throws ServiceException {
      // Stopped services are not started again
   }
}
