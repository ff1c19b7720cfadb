/*
 * Holds one flag that is set at construction and can be changed later; the flag is volatile so
 * that readers on other threads see a change.
 */
package com.mathworks.instutil;

public class OnlineLicensingDataProviderImpl implements OnlineLicensingDataProvider {
    private volatile boolean onlineLicensing;

    public OnlineLicensingDataProviderImpl(boolean onlineLicensing) {
        this.onlineLicensing = onlineLicensing;
    }

    public boolean isOnlineLicensing() {
        return onlineLicensing;
    }

    public void setOnlineLicensing(boolean onlineLicensing) {
        this.onlineLicensing = onlineLicensing;
    }
}
