/*
 * Mutable bean for one install option: whether it is shown, selected and selectable, plus a string
 * value. The flags start false and the value null, and nothing ties the flags together, so each
 * setter changes only its own field.
 */
package com.mathworks.matlab_installer.model;

public class InstallOptionPojo {
    private boolean shown;
    private boolean selected;
    private boolean selectable;
    private String value;

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
