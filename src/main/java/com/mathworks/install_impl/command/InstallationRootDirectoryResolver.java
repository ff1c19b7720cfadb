/*
 * Maps a configured path to a directory. Absolute paths are returned as given, and relative ones
 * are resolved against the installation root, so "etc" with root D:\R1 gives D:\R1\etc.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.command.DirectoryResolver;

import java.io.File;

public final class InstallationRootDirectoryResolver implements DirectoryResolver {
    private final String relativePath;

    public InstallationRootDirectoryResolver(String name) {
        this.relativePath = name;
    }

    public File resolveDirectory(File installationRoot) {
        File relPathFile = new File(relativePath);
        if (relPathFile.isAbsolute()) {
            return relPathFile;
        } else {
            return new File(installationRoot, relativePath);
        }
    }

}
