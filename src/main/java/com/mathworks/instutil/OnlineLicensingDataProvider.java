package com.mathworks.instutil;

/**
 * Whether the installation is licensed online (no licence file).
 */
public interface OnlineLicensingDataProvider {

    boolean isOnlineLicensing();

    void setOnlineLicensing(boolean onlineLicensing);
}
