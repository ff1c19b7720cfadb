/*
 * Removes a marker file from the install directory, and only when the install step is undone;
 * execute does nothing.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.Command;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;

public final class DeleteMarkerFileCommand implements Command
{
    private final IO fileIO;
    private final AppLogger logger;

    public DeleteMarkerFileCommand(IO fileIO, AppLogger logger)
    {
        this.fileIO = fileIO;
        this.logger = logger;
    }

    @Override
    public void execute(String rootDirectory, File installDir, InstallFlowControlHandler flowControlHandler)
    {
        // Nothing to do
    }

    @Override
    public void undo(String rootDirectory, File installDir, InstallFlowControlHandler flowControlHandler)
        throws IOException, InterruptedException
    {
       // The path is installDir plus the resource subpath, with the resource file name as the
       // child, so both resource keys must resolve for the lookup to find the file.
       File markerFile = new File(installDir.toString()+File.separator + InstutilResourceKeys.MARKERFILE_PATH.getString(), InstutilResourceKeys.MARKERFILE_NAME.getString());
       // A missing marker is skipped silently, so undo can run more than once.
       if (markerFile.exists())
       {
         final String name = markerFile.getAbsolutePath();
         logger.logMsg("Deleting Marker File: " +name);
         fileIO.deleteFile(new File(name));
       }
    }
}
