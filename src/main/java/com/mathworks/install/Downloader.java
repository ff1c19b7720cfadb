package com.mathworks.install;

/**
 * A SoftwareManager that downloads the selected products instead of installing them.
 */
public interface Downloader extends SoftwareManager {
}
