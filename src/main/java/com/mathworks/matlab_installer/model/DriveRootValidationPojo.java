/*
 * Mutable holder for a folder validation result: a flag plus a recommended folder and the message
 * and title text that go with it, each exposed through a plain getter and setter.
 */
package com.mathworks.matlab_installer.model;

public class DriveRootValidationPojo {
    /**
     * Starts false; the three string fields start null until their setters run, so readers must
     * handle a missing folder or message.
     */
    private boolean isDriveRootValidationError;
    private String recommendedFolder;
    private String recommendedFolderMessage;
    private String recommendedFolderMessageTitle;

    public boolean isDriveRootValidationError() {
        return isDriveRootValidationError;
    }

    public void setDriveRootValidationError(boolean driveRootValidationError) {
        isDriveRootValidationError = driveRootValidationError;
    }

    public String getRecommendedFolder() {
        return recommendedFolder;
    }

    public void setRecommendedFolder(String recommendedFolder) {
        this.recommendedFolder = recommendedFolder;
    }

    public String getRecommendedFolderMessage() {
        return recommendedFolderMessage;
    }

    public void setRecommendedFolderMessage(String recommendedFolderMessage) {
        this.recommendedFolderMessage = recommendedFolderMessage;
    }

    public String getRecommendedFolderMessageTitle() {
        return recommendedFolderMessageTitle;
    }

    public void setRecommendedFolderMessageTitle(String recommendedFolderMessageTitle) {
        this.recommendedFolderMessageTitle = recommendedFolderMessageTitle;
    }
}
