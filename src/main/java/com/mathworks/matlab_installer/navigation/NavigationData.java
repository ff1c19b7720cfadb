/*
 * Mutable view model for one navigation section: an id, a title, flags for current, disabled and
 * complete, the entry state, and a list of submenu items kept in the order they were added.
 */
package com.mathworks.matlab_installer.navigation;

import java.util.ArrayList;
import java.util.List;

public class NavigationData {
    private String navid="";
    private String title="";
    private boolean isVisited;
    private boolean isCurrent;
    private boolean isDisabled;
    private boolean isComplete;
    /**
     * Stays empty for sections that setDisabled marks disabled, since it sets the state only on
     * enabled sections.
     */
    private String state="";
    private List<NavigationItem> navigationItems;

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    /**
     * Every section starts with an empty item list and all flags false.
     */
    public NavigationData(String navid, String title){
        this.navigationItems = new ArrayList<NavigationItem>();
        this.navid = navid;
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    public boolean isVisited(){
        return isVisited;
    }

    public boolean isCurrent(){
        return isCurrent;
    }

    public  boolean setIsVisited(boolean state){
        return false;
    }

    public boolean isDisabled(){
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public void setIsCurrent(boolean current) {this.isCurrent = current;}

    public void setState(String state) {this.state = state;}

    /**
     * Returns the backing list itself, so changes made through it alter this section.
     */
    public List<NavigationItem> getNavigationItem(){
        return navigationItems;
    }

    public void addNavigationItem(NavigationItem navigationItem){
        navigationItems.add(navigationItem);
    }

}
