/*
 * Linux command factory that takes the shared non-Windows commands from its superclass and adds
 * symbolic link creation. It passes LinuxSymbolicLinkCommand the same IO and logger that it gives
 * the superclass.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.ApplicationSpecificCommand;
import com.mathworks.install.InstallOption;
import com.mathworks.install.command.Command;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.logging.AppLogger;

public final class NonWindowsCommandFactoryLinux extends AbstractNonWindowsCommandFactory {
    private final IO io;
    private AppLogger appLogger;

    public NonWindowsCommandFactoryLinux(FilePermissions filePermissions, Machine machine, IO io, AppLogger appLogger, ApplicationSpecificCommand applicationSpecificCommand, UsageDataCollector usageDataCollector) {
        super(filePermissions, machine, io, appLogger, applicationSpecificCommand, usageDataCollector);
        this.io = io;
        this.appLogger = appLogger;
    }

    public Command createSymbolicLinkCommand(InstallOption option, String name) {
        // Each call builds a new command for the given option and name.
        return new LinuxSymbolicLinkCommand(io, name, option, appLogger);
    }
}
