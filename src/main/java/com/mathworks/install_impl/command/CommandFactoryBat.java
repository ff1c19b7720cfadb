/*
 * Concrete non-Windows factory that adds no real behaviour of its own. Symbolic links,
 * application-specific extras and desktop service setup all become no-op commands. Everything else
 * is inherited from the non-Windows base.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.ApplicationSpecificCommand;
import com.mathworks.install.InstallOption;
import com.mathworks.install.command.Command;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.OnlineLicensingDataProvider;
import com.mathworks.instutil.logging.AppLogger;

import java.util.Properties;

final class CommandFactoryBat extends AbstractNonWindowsCommandFactory { 
    
    public CommandFactoryBat(FilePermissions fileUtility, Machine machine, IO jarExtractor, AppLogger appLogger, ApplicationSpecificCommand applicationSpecificCommand, UsageDataCollector usageDataCollector) {
        super(fileUtility, machine, jarExtractor, appLogger, applicationSpecificCommand, usageDataCollector);
    }

    /**
     * Ignores the install option and product root; no link is created.
     */
    public Command createSymbolicLinkCommand(InstallOption installOption, String productRoot) {
        return new NoOpCommand();
    }

    @Override
    public Command[] getAdditionalApplicationSpecificCommands(Properties installProperties) {
        // Returns a one-element array holding a no-op, so callers get a non-empty array but no
        // work is done. The injected application-specific commands are never asked for.
        return new Command[] {new NoOpCommand()};
    }

    @Override
    public final Command createDesktopServiceSetupCommand(OnlineLicensingDataProvider onlineLicensingDataProvider) {
        return new NoOpCommand();
    }
}
