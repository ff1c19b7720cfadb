/*
 * Declares what an application must supply for desktop shortcuts: creating one with admin and
 * startup flags, locating the desktop folder, and deriving a shortcut target path.
 */
package com.mathworks.install.command;

import java.io.File;

/**
 * Contract for Application specific Desktop Shortcut requirements
 */
public interface DesktopShortcuts {

    void createShortcutOnDesktop(File matlabForder,
                                 String shortcutName,
                                 String target,
                                 String args,
                                 boolean runAsAdmin,
                                 boolean runOnWindowsStart);

    File getDesktopFolder();

    String getShortcutTargetPath(File matlabforder);
}
