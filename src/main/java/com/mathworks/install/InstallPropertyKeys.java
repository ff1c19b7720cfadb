package com.mathworks.install;

public interface InstallPropertyKeys {

    /**
     * This is the key for bat flag
     */
    public String BAT = "bat";

    /**
     * This is the key for disable event flag
     */
    public String DISABLE_EVENTS = "disableEvents";

    public String DDUX_LOG_FILE = "dduxLogFile";

    /**
     * This is the dvd1 filename.
     */
    public String DVD1FILENAME = ".dvd1";

    /**
     * This is the dvd2 filename.
     */
    public String DVD2FILENAME = ".dvd2";

    /**
     * This is the key for the bat DVD1 root property
     */
    public String BAT_DVD1_ROOT = "batDVD1Root";

    /**
     * This is the key for the bat DVD2 root property
     */
    public String BAT_DVD2_ROOT = "batDVD2Root";

    /**
     * This is the key for the root property
     */
    public String ROOT = "root";

    /**
     * This is the Download area marker file
     */
    public String DOWNLOAD_AREA_MARKER_FILE = ".dlarea";

    /**
     * This is the key for finding whether to run the FIK-DDUX or not
     */
    public String DISABLE_FIK_DDUX = "disablefikddux";
}
