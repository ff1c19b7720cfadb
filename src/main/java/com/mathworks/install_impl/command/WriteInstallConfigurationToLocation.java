/*
 * Writes a captured install configuration to a destination fixed at construction. execute ignores
 * both the installation root and the command-argument File it receives. A write failure is handed
 * to the flow control handler as an alert instead of propagating.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.Command;

import java.io.File;
import java.io.IOException;

class WriteInstallConfigurationToLocation implements Command {
   private final InstallConfiguration installConfiguration;
   private final InstallConfigurationPersistence installConfigurationPersistence;
   /**
    * This is the target that execute writes to, used in place of the commandArguments File that
    * WriteInstallConfiguration writes to.
    */
   private final File overriddenDestination;

   public WriteInstallConfigurationToLocation(InstallConfigurationPersistence installConfigurationPersistence, InstallConfiguration installConfiguration, File overriddenDestination) {
      this.installConfigurationPersistence = installConfigurationPersistence;
      this.installConfiguration = installConfiguration;
      this.overriddenDestination = overriddenDestination;
   }

   @Override
   public void execute(String installationRootPath, File commandArguments, InstallFlowControlHandler installFlowControlHandler) throws IOException, InterruptedException {
      try {
         installConfigurationPersistence.write(installConfiguration, overriddenDestination);
      }
      catch (IOException e) {
         // Reporting the failure without rethrowing means execute returns normally after a failed
         // write.
         installFlowControlHandler.alert(e);
      }
   }

   /**
    * undo does nothing, so undoing this command leaves the file that execute wrote in place.
    */
   @Override
   public void undo(String installationRootPath, File commandArguments, InstallFlowControlHandler installFlowControlHandler) throws IOException, InterruptedException {
   }
}
