/*
 * Extracts one archive file into a target directory. It takes a flow-control handler and optional
 * status observers, and may fail with IOException or InterruptedException.
 */
package com.mathworks.install.archive;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;

/**
 * A clean interface for installation on a high level.
 */
public interface ArchiveFileExtractor {
    void extract(File archiveFile,
                 File untarToDirectory,
                 InstallFlowControlHandler flowControl,
                 InstallStatusObserver... observer) throws IOException, InterruptedException;  
}
