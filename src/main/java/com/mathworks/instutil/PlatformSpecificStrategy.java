/*
 * Guice binds the interface to MatlabLauncher unless it is configured otherwise. The launcher
 * builds the executable path from the root, splits the argument text into separate arguments, and
 * starts the process without waiting for it, discarding its output.
 */
package com.mathworks.instutil;

import com.google.inject.ImplementedBy;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the installed product the way the platform needs.
 */
@ImplementedBy(PlatformSpecificStrategy.MatlabLauncher.class)
public interface PlatformSpecificStrategy {

    /**
     * Starts root/bin/matlab with the given blank-separated arguments and returns at once.
     */
    void executeCommand(String root, String arguments);

    class MatlabLauncher implements PlatformSpecificStrategy {

        public void executeCommand(String root, String arguments) {
            List<String> command = new ArrayList<String>();
            command.add(new File(new File(root, "bin"), new PlatformImpl().isWindows() ? "matlab.exe" : "matlab").getPath());
            // Blank argument text adds nothing. Splitting is on whitespace only and quotes are not
            // interpreted, so -r "a b" becomes the three arguments -r, "a and b".
            if (!arguments.trim().isEmpty()) {
                command.addAll(Arrays.asList(arguments.trim().split("\\s+")));
            }
            try {
                // Discarding the output keeps the child from blocking on a full pipe; a start
                // failure is rethrown unchecked because executeCommand declares no IOException.
                new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
