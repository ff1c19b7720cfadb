package com.mathworks.install.input;

/**
 * Download URLs of components, by component name and version.
 */
public interface ComponentURLProvider {
    void add(String name, String version);

    String getURL(String name, String version);
}
