/*
 * Concrete install option that passes its display name, selection flag and type to the base class
 * but contributes no commands: every getCommands call returns the same shared empty array.
 */
package com.mathworks.install_impl;

import com.mathworks.install.InstallOptionType;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.service.ServiceFactory;

/**
 * @see com.mathworks.install_impl.AbstractInstallOption
 */
public final class InstallOptionImpl extends AbstractInstallOption
{
    private static final Command[] NO_COMMANDS = new Command[0];

    public InstallOptionImpl(String displayName, boolean selected, InstallOptionType type)
    {
        super(displayName, selected, type);
    }

    @Override
    public Command[] getCommands(CommandFactory commandFactory, ServiceFactory serviceFactory)
    {
        return NO_COMMANDS;
    }
}
