/*
 * Mutable holder for one platform entry: a display name, an id and a selection flag, each with a
 * plain getter and setter. The flag is a boxed Boolean, so it starts null rather than false.
 */
package com.mathworks.matlab_installer.model;

public class DownloadPlatformPojo {
    String platformDisplayName;
    Boolean isSelected;
    String platformId;

    public String getPlatformDisplayName() {
        return platformDisplayName;
    }

    public void setPlatformDisplayName(String platformDisplayName) {
        this.platformDisplayName = platformDisplayName;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getPlatformId() {return platformId;}

    public void setPlatformId(String platformId) {this.platformId = platformId;}
}
