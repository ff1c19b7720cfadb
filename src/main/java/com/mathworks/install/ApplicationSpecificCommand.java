/*
 * Supplies an extra array of commands specific to one application.
 */
package com.mathworks.install;

import com.mathworks.install.command.Command;

public interface ApplicationSpecificCommand {
	public Command[] getApplicationSpecificCommands();
}
