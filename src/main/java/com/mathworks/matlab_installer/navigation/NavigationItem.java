/*
 * Value holder for one navigation entry, whose id, title and description the constructor stores in
 * private fields.
 */
package com.mathworks.matlab_installer.navigation;

public class NavigationItem {
    private String navid;
    private String title;
    private String description;

    public NavigationItem(String navid, String title, String description) {
        this.navid = navid;
        this.title = title;
        this.description = description;
    }
}
