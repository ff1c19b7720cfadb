/*
 * Reports no application-specific commands, returning a new empty array on each call.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ApplicationSpecificCommand;
import com.mathworks.install.command.Command;

final class ApplicationSpecificCommandAdapter implements ApplicationSpecificCommand
{
    public Command[] getApplicationSpecificCommands()
    {
        return new Command[0];
    }
}
