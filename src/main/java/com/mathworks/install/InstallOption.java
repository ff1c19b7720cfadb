/*
 * A selectable install option whose context string and InstallOptionType are both mutable, and
 * which produces its own Command array from a CommandFactory and ServiceFactory.
 */
package com.mathworks.install;

import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.service.ServiceFactory;

public interface InstallOption {
    public String getContext();

    public void setContext(String context);

    public InstallOptionType getType();

    public void setType(InstallOptionType type);

    public boolean isSelected();

    public void setSelected(boolean selected);

    public Command[] getCommands(CommandFactory commandFactory, ServiceFactory serviceFactory);
}
