/*
 * Creates a symbolic link called name in the folder given by the option's context, pointing at the
 * same-named file in installDir/bin, and deletes that link on undo. Example: name "tool", context
 * /usr/local/bin and install folder /opt/r1 give the link /usr/local/bin/tool pointing at
 * /opt/r1/bin/tool.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallOption;
import com.mathworks.install.command.Command;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;

public final class LinuxSymbolicLinkCommand implements Command {
    private final IO io;
    private final String name;
    private final InstallOption option;
    private final AppLogger logger;

    LinuxSymbolicLinkCommand(IO io, String name, InstallOption option, AppLogger logger) {
        this.io = io;
        this.name = name;
        this.option = option;
        this.logger = logger;
    }

    public void execute(String arch, File installDir, InstallFlowControlHandler handler) throws IOException, InterruptedException {
        String target = new File(new File(installDir, "bin"), name).getAbsolutePath();
        String link = getLink(option, name).getAbsolutePath();
        logger.logMsg("Creating symbolic link: (Target: "+target+" Link: "+link+")");
        createSymbolicLink(target, link);
    }

    public void undo(String arch, File installDir, InstallFlowControlHandler handler) throws IOException, InterruptedException {
        File linkFile = getLink(option, name);
        // Only a non-directory at the link path is deleted, so a real folder with that name is
        // left alone.
        if (!linkFile.isDirectory()) {
            io.deleteFile(linkFile);
        }
    }

    private static File getLink(InstallOption option, String name) {
        // Shared by execute and undo so both act on the same link path.
        return new File(option.getContext(), name);
    }

    private void createSymbolicLink(String target, String link) throws IOException, InterruptedException {
        io.createSymLink(target, link);
    }
}
