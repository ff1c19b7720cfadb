/*
 * Unpacks an archive stream into a target folder. It passes along the flow-control handler and any
 * number of status observers, and an interruption ends it with InterruptedException.
 */
package com.mathworks.install.archive;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface ArchiveInputStreamExtractor {
    void extract(InputStream inputStream, File targetDirectory, InstallFlowControlHandler installFlowControlHandler,
                 InstallStatusObserver... installStatusObservers) throws IOException, InterruptedException;
}
