/*
 * Mac command factory. Symbolic link requests produce commands that do nothing, and file
 * associations are handled by a command built with the platform and process executor given here.
 * Other commands come from the superclass.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.ApplicationSpecificCommand;
import com.mathworks.install.InstallOption;
import com.mathworks.install.command.Command;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.ProcessExecutor;
import com.mathworks.instutil.logging.AppLogger;

final class NonWindowsCommandFactoryMac extends AbstractNonWindowsCommandFactory {
    private final ProcessExecutor processExecutor;
    private Platform platform;

    public NonWindowsCommandFactoryMac(ProcessExecutor processExecutor, Platform platform, FilePermissions filePermissions, Machine machine, IO io, AppLogger logger, ApplicationSpecificCommand applicationSpecificCommand, UsageDataCollector usageDataCollector) {
        super(filePermissions, machine, io, logger, applicationSpecificCommand, usageDataCollector);
        this.processExecutor = processExecutor;
        this.platform = platform;
    }

    public Command createSymbolicLinkCommand(InstallOption option, String name) {
        return new NoOpCommand();
    }

    @Override
    public final Command createFileAssociationsCommand(int[] operationCodes) {
        // appLogger is not declared here, so it is the logger inherited from the superclass.
        return new FileAssociationsCommand(operationCodes, appLogger, platform, processExecutor);
    }
}
