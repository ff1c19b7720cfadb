/*
 * An install step that can be reversed: undo gets the same architecture folder, installation root
 * and flow-control handler that execute got.
 */
package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;

import java.io.File;
import java.io.IOException;

public interface Command {
    void execute(String archDir, File installationRoot, InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException;

    void undo(String archDir, File installationRoot, InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException;
}
