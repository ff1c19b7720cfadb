/*
 * Holds one confirmation key-value pair. Both parts are null until the single setter assigns them
 * together, and a later call replaces both at once.
 */
package com.mathworks.matlab_installer.model;

public class ConfirmationPojo {
    private String confirmationKey;
    private String confirmationValue;

    public void setConfirmationKeyValue(String confirmationKey, String confirmationValue) {
        this.confirmationKey = confirmationKey;
        this.confirmationValue = confirmationValue;
    }

    public String getConfirmationKey() {
        return confirmationKey;
    }

    public String getConfirmationValue() {
        return confirmationValue;
    }
}
