/*
 * Menu item data whose id and label are fixed at construction; only the enabled flag, which starts
 * true, can change later.
 */
package com.mathworks.matlab_installer.model;

public class AdvancedOptionMenuItemPoJo {
    private String id;
    private String label;
    private boolean enabled = true;

    public AdvancedOptionMenuItemPoJo(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
