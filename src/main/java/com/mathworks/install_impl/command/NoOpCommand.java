/*
 * Command whose execute and undo both do nothing; the Mac factory returns it for symbolic link
 * requests.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.Command;

import java.io.File;
import java.io.IOException;

public final class NoOpCommand implements Command {
    public void execute(String arch, File installDir, InstallFlowControlHandler handler)
            throws IOException, InterruptedException {
    }

    public void undo(String arch, File root, InstallFlowControlHandler handler) throws IOException, InterruptedException {
    }
}
