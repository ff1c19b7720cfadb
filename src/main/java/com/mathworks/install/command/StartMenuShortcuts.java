/*
 * Declares what an application must supply for Start Menu shortcuts: creating one in a given
 * folder, locating the Start Menu folder, and deriving a shortcut target path.
 */
package com.mathworks.install.command;

import java.io.File;

/**
 * Contract for Application specific Start Menu Shortcut requirements
 */
public interface StartMenuShortcuts {

    /**
     * The description parameter is a boolean flag here, passed alongside the admin and startup
     * flags.
     */
    void createShortcutInStartMenuFolder(File startMenuShortcutFolder,
                                         String shortcutFilename,
                                         String targetExe,
                                         String commandLine,
                                         String iconFileName,
                                         boolean description,
                                         boolean runAsAdmin,
                                         boolean runOnWindowsStart);


    File getStartMenuFolder();

    String getShortcutTargetPath(File matlabforder);
}
