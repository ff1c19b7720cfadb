/*
 * Extracts a component into a destination folder. It passes along the flow-control handler and any
 * status observers, and an interruption ends it with InterruptedException.
 */
package com.mathworks.install.input;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;

public interface ComponentSource {
    void extract(File destinationPath, InstallFlowControlHandler installFlowControlHandler, InstallStatusObserver... observers)
            throws IOException, InterruptedException;
}
