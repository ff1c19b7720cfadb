/*
 * Checks on Unix whether a MATLAB started from a given install root is running under the current
 * user. The check lists the user's process command lines through the shell and takes the
 * executable from each. It then compares that executable as a file with rootDir/bin/<arch>/MATLAB.
 * Administrator status is always reported as true, and the any-MATLAB check always as false.
 */
package com.mathworks.install_task.command;

import com.mathworks.install.InstallerRequirements;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.ProcessExecutorImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;

public final class RequirementsUnix implements InstallerRequirements {
    public boolean userIsAdmin() {
        return true;
    }

    public boolean isSpecificMatlabRunningForUser(String rootDir, ExecutorService processExecutorService) {
        boolean matlabRunning = false;
        final String os = new PlatformImpl().getArchString();
        final String user = System.getProperty("user.name");
        final String cmd = File.separator + "bin" + File.separator + os +
                           File.separator + "MATLAB";
        // The backslash before ps stops the shell from running an alias of that name. -ocommand
        // prints only each process's command line, below a single header row.
        final String[] args = new String[]{ "/bin/sh", "-c", "\\ps -ocommand -u" + user };

        final FileSystem fs = FileSystems.getDefault();
        // If this path does not exist, isSameFile throws IOException, which is caught, so the
        // result is false.
        final Path referencePath = fs.getPath(rootDir, cmd);

        try {
            // A failure or timeout while running the command falls through to the catch and leaves
            // the result false.
            List<String> processList = ProcessExecutorImpl.executeTaskWithOutput(args, processExecutorService);

            if (processList.size() > 0) {
                processList.remove(0); // Drop the header.
            }

            for (final String process : processList) {
                // Compare the executables as files, not as command strings.
                final Path representedPath = fs.getPath(process.split("\\s")[0]);
                if (Files.isReadable(representedPath)) {
                    // isSameFile matches symbolic links and different spellings of the same file,
                    // which a string comparison would miss. Entries that are not a readable path
                    // are skipped and leave the flag unchanged.
                    matlabRunning = Files.isSameFile(representedPath, referencePath);
                }

                if (matlabRunning) {
                    break;
                }
            }

        } catch (IOException | TimeoutException | ExecutionException e) {
            // return false as default.
        }
        return matlabRunning;
    }

    public boolean anyMatlabRunning() {
        return false;
    }
}
