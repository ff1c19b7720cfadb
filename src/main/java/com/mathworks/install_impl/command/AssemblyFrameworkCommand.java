/*
 * Runs a group of commands only when the DotNetFramework reports the assembly framework is
 * available; otherwise it passes the stored error message to the error handler and runs none of
 * them. Undo runs each command's undo without repeating that check.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.CommandErrorHandler;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.DotNetFramework;

import java.io.File;
import java.io.IOException;

final class AssemblyFrameworkCommand implements Command {
    
    private final DotNetFramework dotNetFramework;
    private final String errMsg;
    private CommandErrorHandler commandErrorHandler;
    private final Command[] commands;
    
    public AssemblyFrameworkCommand(final DotNetFramework dotNetFramework, final String errMsg, CommandErrorHandler commandErrorHandler, final Command... commands) {
        this.dotNetFramework = dotNetFramework;
        this.errMsg = errMsg;
        this.commandErrorHandler = commandErrorHandler;
        // The array is cloned, so later changes to the caller's array do not change which commands
        // run; the Command objects themselves are shared.
        this.commands = commands.clone();
    }
    
    @Override
    public void execute(String osname, File location, InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException {
        // The availability check happens at execute time, not at construction, so a command built
        // early still sees the framework's state when it runs.
        if (dotNetFramework.isAssemblyFrameworkAvailable()) {
            for (final Command command : commands) {
                command.execute(osname, location, flowControlHandler);
            }
        } else {
            commandErrorHandler.handleError(errMsg, flowControlHandler);
        }
    }

    @Override
    public void undo(String osname, File location, InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException {
        // Undo runs in the same order as execute, not in reverse, and each wrapped command's undo
        // is called even if execute skipped it.
        for (final Command command : commands) {
            command.undo(osname, location, flowControlHandler);
        }
    }
}
