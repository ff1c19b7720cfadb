/*
 * Holds an installer name and the URL where it is offered. Both values are immutable and stored as
 * given, including null.
 */
package com.mathworks.instutil;

/**
 * Where the download service offers an installer archive.
 */
public class InstallerDownloadURLInfo {
    private final String installerName;
    private final String url;

    public InstallerDownloadURLInfo(String installerName, String url) {
        this.installerName = installerName;
        this.url = url;
    }

    public String getInstallerName() {
        return installerName;
    }

    public String getUrl() {
        return url;
    }
}
