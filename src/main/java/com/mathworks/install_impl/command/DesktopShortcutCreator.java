/*
 * Creates a desktop shortcut to a given file and removes it again on undo, working through a
 * DesktopShortcuts implementation. The shortcut name is the full file name in the desktop folder,
 * and undo deletes the shortcut only if it still points at the same target.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.DesktopShortcuts;
import com.mathworks.install.command.FileProcessor;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.apache.commons.io.filefilter.FileFilterUtils;

final class DesktopShortcutCreator implements FileProcessor
{
    /**
     * Full shortcut file name, such as "Tool.lnk", used both to create the shortcut and to find it
     * again on undo.
     */
    private final String shortcutName;
    private final AppLogger theLogger;
    private String appRelease;
    private final DesktopShortcuts desktopShortcuts;
    private String comments;
    private boolean isMATLAB;
    private boolean shortCutRunMinimized;
    
    public DesktopShortcutCreator(String shortcutName, String release, AppLogger theLogger, 
                                  DesktopShortcuts desktopShortcutsImpl, final String comments,
                                  final boolean isMATLAB, final boolean shortCutRunMinimized)
    {
        this.shortcutName = shortcutName;
        this.theLogger = theLogger;
        this.appRelease = release;
        this.desktopShortcuts = desktopShortcutsImpl;
        this.comments = comments;
        this.isMATLAB = isMATLAB;
        this.shortCutRunMinimized = shortCutRunMinimized;
    }
    
    @Override
    public void processFile(File fileName, File destDirectory, 
                            InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException
    {
        theLogger.logMsg("Creating desktop shortcut");
        theLogger.debugMsg("Filename: " + fileName.getAbsolutePath() + "; shortcut name: " + shortcutName);
        // fileName is the shortcut's target, not the shortcut itself; destDirectory is not used.
        desktopShortcuts.createShortcutOnDesktop(fileName, shortcutName, appRelease, comments, isMATLAB,
                                                 shortCutRunMinimized);
    }

    @Override
    public void undoProcessFile(File fileName, File destDirectory, 
                                InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException
    {
        // The shortcut is looked up by name in the current desktop folder, not in destDirectory.
        File sourceFile = desktopShortcuts.getDesktopFolder();
        File file1 = new File(sourceFile,shortcutName);
		
		String targetpathAbsolutePath = desktopShortcuts.getShortcutTargetPath(file1);
        theLogger.logMsg("Found Desktop shortcut target path : " + targetpathAbsolutePath);
		
		// A null target leaves the shortcut in place.
		if(targetpathAbsolutePath != null)
		{
			// The comparison ignores case, so paths that differ only in letter case count as a
			// match. A same-named shortcut pointing at some other file is left alone.
			if(fileName.getAbsolutePath().equalsIgnoreCase(targetpathAbsolutePath))
			{
				theLogger.logMsg("Deleting desktop shortcut");
				file1.delete();
				theLogger.logMsg("Deleted target: " + fileName.getAbsolutePath() + "; location: " + file1.getAbsolutePath());
			}
		}
    }

    @Override
    public FilenameFilter getFilenameFilter()
    {
        // Accepts files but not directories.
        return FileFilterUtils.fileFileFilter();
    }
}
