/*
 * Undo deletes the per-release preferences directory: a native call supplies the preferences
 * folder, and the release name from resources is appended as a subdirectory. Execute does nothing,
 * and both methods ignore their arguments.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.Command;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;

final class DeletePreferencesCommand implements Command
{
    /**
     * Windows path length limit, used only as the buffer's starting capacity; StringBuffer still
     * grows if more is written.
     */
    private static final int MAX_PATH = 260;

    private final IO fileIO;
    private final AppLogger localLogger;

    DeletePreferencesCommand(IO fileIO, AppLogger localLogger)
    {
        this.fileIO = fileIO;
        this.localLogger = localLogger;
    }

    @Override
    public void execute(String s, File file, InstallFlowControlHandler handler) throws IOException, InterruptedException
    {

    }

    @Override
    public void undo(String s, File file, InstallFlowControlHandler handler) throws IOException, InterruptedException
    {
        final StringBuffer bufferA = new StringBuffer(MAX_PATH);
        getPreferencesFilePath(bufferA);
        String filePathWithName =  (new File(bufferA.toString(), InstutilResourceKeys.RELEASE.getString())).getAbsolutePath();
        localLogger.logMsg("Deleting Preferences directory: " + filePathWithName);
        fileIO.deleteDirectory(new File(filePathWithName));
    }

    /**
     * Fills the buffer in place with the preferences folder path.
     */
    private native void getPreferencesFilePath(StringBuffer buffer);
}
