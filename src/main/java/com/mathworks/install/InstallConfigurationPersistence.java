/*
 * Loads an InstallConfiguration from a file or a path and writes one into a directory; the path
 * overload declares no IOException.
 */
package com.mathworks.install;

import java.io.File;
import java.io.IOException;

public interface InstallConfigurationPersistence {

    InstallConfiguration load(File file) throws IOException, ClassNotFoundException;

    InstallConfiguration load(String filePath) throws ClassNotFoundException;

    void write(InstallConfiguration configuration, File dir) throws IOException;
}
