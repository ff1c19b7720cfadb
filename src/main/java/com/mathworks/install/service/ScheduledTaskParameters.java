/*
 * Describes a scheduled task: its name, plus a program, arguments and start folder derived from
 * the installation folder and architecture.
 */
package com.mathworks.install.service;

import java.io.File;

public interface ScheduledTaskParameters {
    String getTaskName();

    File getProgram(File installationDir, String arch);

    String[] getProgramArguments(File installationDir, String arch);

    File getStartInFolder(File installationDir, String arch);
}
