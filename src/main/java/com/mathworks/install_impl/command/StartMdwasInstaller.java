/*
 * A FileProcessor that runs the given file as an external program through a ProcessExecutor with a
 * timeout. processFile passes the argument -install, and undoProcessFile passes -uninstall
 * MDWAS_LocalService. A missing file, a nonzero exit status or an Exception from the run is only
 * logged, not thrown. Its filename filter accepts nothing, so when ProcessFilesCommand lists a
 * directory the list is empty, and only files named explicitly are processed.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.FileProcessor;
import com.mathworks.instutil.ProcessExecutor;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.io.filefilter.FileFilterUtils;

final class StartMdwasInstaller implements FileProcessor {

    /**
     * Set only in the constructor, though not declared final.
     */
    private ProcessExecutor processExecutor;
    private final AppLogger appLogger;

    public StartMdwasInstaller(final ProcessExecutor processExecutor, final AppLogger appLogger) {
        this.processExecutor = processExecutor;
        this.appLogger = appLogger;
    }

    @Override
    public void processFile(final File fileToProcess,
                            final File installationRoot,
                            final InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException {
        appLogger.logMsg("Installing MDWAS service: " + fileToProcess.getName());
        runMdwasInstaller(fileToProcess, "-install");
    }

    private void runMdwasInstaller(final File fileToProcess, final String... mdwasParams) {
        final Collection<String> command = new ArrayList<>();
        // The quotes become part of the first command element, e.g. C:\inst\bin\svc.exe is passed
        // as "C:\inst\bin\svc.exe" with the quote characters included.
        command.add('"' + fileToProcess.getAbsolutePath() + '"');
        command.addAll(Arrays.asList(mdwasParams));

        // Used only for logging. Example: ["C:\inst\bin\svc.exe", -install], the bracketed
        // comma-separated form from Arrays.toString.
        final String commandAsString = Arrays.toString(command.toArray());

        try {
            // The process is started only if the file exists; otherwise a single log line is the
            // whole effect.
            if (Files.exists(fileToProcess.toPath())) {
                appLogger.logMsg("Running " + commandAsString);
                final int result = processExecutor.executeWithTimeout(command.toArray(new String[command.size()]));
                // Exit status 0 is logged as completion; any other status is logged with its
                // number, and neither case throws.
                if (result == 0) {
                    appLogger.logMsg("Completed running " + commandAsString);
                } else {
                    appLogger.logMsg("Error running " + commandAsString + " status = " + result);
                }
            } else {
                appLogger.logMsg("Error running: " + commandAsString + " does not exist");
            }
        } catch (final Exception e) {
            // Any Exception from the existence check or the executor ends up here and is logged,
            // so callers never see it.
            appLogger.logMsg("Exception running " + commandAsString + e.toString());
        }
    }

    @Override
    public void undoProcessFile(final File fileToProcess,
                                final File installationRoot,
                                final InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException {
        appLogger.logMsg("Uninstalling MDWAS service: " + fileToProcess.getName());
        runMdwasInstaller(fileToProcess, "-uninstall", "MDWAS_LocalService");
    }

    @Override
    public FilenameFilter getFilenameFilter() {
        // Rejects every entry, so directory listing yields no files for this processor.
        return FileFilterUtils.falseFileFilter();
    }

}
