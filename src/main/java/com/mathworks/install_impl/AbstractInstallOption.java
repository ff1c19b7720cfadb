/*
 * A mutable base for install options that stores a context string, an option type and a selected
 * flag. All three come from the subclass constructor and can be replaced later through setters
 * that check nothing, so a null context or type is kept as given.
 */
package com.mathworks.install_impl;

import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;

/**
 * Holds the context, type and selection state of an install option.
 */
public abstract class AbstractInstallOption implements InstallOption
{
    private String context;
    private boolean selected;
    private InstallOptionType type;

    protected AbstractInstallOption(String context, boolean selected, InstallOptionType type)
    {
        this.context = context;
        this.selected = selected;
        this.type = type;
    }

    public String getContext()
    {
        return context;
    }

    public void setContext(String context)
    {
        this.context = context;
    }

    public InstallOptionType getType()
    {
        return type;
    }

    public void setType(InstallOptionType type)
    {
        this.type = type;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}
