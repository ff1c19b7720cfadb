package com.mathworks.install;

/**
 * A Windows registry value that registers an application; key and value depend on the installation root.
 */
public interface RegisterAppPath {
    String getSubKey(String installationRoot);

    String getName();

    String getKeyVal(String installationRoot);
}
