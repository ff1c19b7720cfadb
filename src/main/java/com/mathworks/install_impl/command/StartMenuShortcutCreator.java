/*
 * A FileProcessor that creates a Start Menu shortcut to each processed file, and on undo deletes
 * the shortcut if it still points at that file. Creation passes the target plus all configured
 * options to StartMenuShortcuts: name, folder, release, comments and three flags. Undo builds the
 * shortcut's path from the Start Menu folder, the application folder name and the shortcut name,
 * then reads its target through StartMenuShortcuts. It deletes only on a case-insensitive path
 * match, then passes the application folder and Start Menu folder to IO for further removal. Its
 * filename filter accepts regular files only.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.FileProcessor;
import com.mathworks.install.command.StartMenuShortcuts;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.apache.commons.io.filefilter.FileFilterUtils;

public final class StartMenuShortcutCreator implements FileProcessor {
    /**
     * Serves both as the name given to createShortcutInStartMenuFolder and, in undo, as the file
     * name looked up in the application folder. The two uses must refer to the same file for undo
     * to find it.
     */
    private final String shortcutName;
    private final String applicationFolderName;
    private String appRelease;
    private final AppLogger theLogger;
    private final IO io;
    private final StartMenuShortcuts startMenuShortcuts;
    private final String comments;
    private final boolean isMATLAB;
    private final boolean isHighlyVisibleInWindows;
    private boolean shortCutRunMinimized;

    public StartMenuShortcutCreator(final String shortcutName,
                                    final String applicationFolderName,
                                    final String appRelease,
                                    final AppLogger theLogger,
                                    final IO io,
                                    final StartMenuShortcuts startMenuShortcuts,
                                    final String comments,
                                    final boolean isMATLAB,
                                    final boolean isHighlyVisibleInWindows,
                                    final boolean shortCutRunMinimized) {
        this.shortcutName = shortcutName;
        this.applicationFolderName = applicationFolderName;
        this.appRelease = appRelease;
        this.theLogger = theLogger;
        this.io = io;
        this.startMenuShortcuts = startMenuShortcuts;
        this.comments = comments;
        this.isMATLAB = isMATLAB;
        this.isHighlyVisibleInWindows = isHighlyVisibleInWindows;
        this.shortCutRunMinimized = shortCutRunMinimized;
    }

    @Override
    public void processFile(final File fileToProcess,
                            final File installationRoot,
                            final InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException {
        theLogger.logMsg("Creating Start Menu shortcut: " + shortcutName);
        theLogger.debugMsg("target: " + fileToProcess.getAbsolutePath() + "; location: " + applicationFolderName + " ;shortcut name: " + shortcutName);
        // Every processed file is given the same shortcutName and folder. If several files are
        // processed, each call targets the same shortcut.
        startMenuShortcuts.createShortcutInStartMenuFolder(fileToProcess, shortcutName, applicationFolderName, appRelease, comments, isMATLAB, isHighlyVisibleInWindows, shortCutRunMinimized);
    }

    @Override
    public void undoProcessFile(final File fileToProcess,
                                final File installationRoot,
                                final InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException {
        deleteStartMenuShortcut(shortcutName, applicationFolderName, fileToProcess);
    }

    private void deleteStartMenuShortcut(String shortName, String appFolderName, File fileToProcess) throws IOException {
        final File smFolder = startMenuShortcuts.getStartMenuFolder();
        File appFolder = new File(smFolder, appFolderName);
        final File file = new File(appFolder, shortName);
        // A null target, such as when the shortcut cannot be read, skips deletion entirely.
        final String shortcutAbsolutePath = startMenuShortcuts.getShortcutTargetPath(file);
        theLogger.logMsg("Found Start Menu shortcut target path: " + shortcutAbsolutePath);
        // Comparison ignores case. Example: C:\Inst\bin\app.exe matches c:\inst\BIN\APP.EXE. A
        // shortcut pointing at any other file is left alone.
        if (shortcutAbsolutePath != null &&  fileToProcess.getAbsolutePath().equalsIgnoreCase(shortcutAbsolutePath)) {
            theLogger.logMsg("Deleting start menu shortcut");
            file.delete();
            theLogger.logMsg("deleted target: " + fileToProcess.getAbsolutePath() + "; location: " + appFolder.getAbsolutePath());
            //if the app folder is the start menu folder itself then don't delete upwards out of the start menu
            if (!smFolder.equals(appFolder)) {
                // Runs only after a matching shortcut was deleted, with the Start Menu folder
                // passed as the second argument.
                io.recursivelyDeleteFileAndParents(appFolder, smFolder);
            }
        }
    }

    @Override
    public FilenameFilter getFilenameFilter() {
        // Accepts regular files and rejects directories, so listing a directory passes only files
        // to processFile.
        return FileFilterUtils.fileFileFilter();
    }
}
