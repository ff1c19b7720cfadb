/*
 * Each file handed to processFile is installed as an assembly. The target directory is resolved
 * from the given one using the configured installer directory, and the DotNetFramework is asked to
 * install the file there. Failure is reported as an alert through the flow-control handler rather
 * than thrown. The filename filter rejects every name, and undo does nothing.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.DotNetFramework;
import com.mathworks.install.command.FileProcessor;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.apache.commons.io.filefilter.FileFilterUtils;

/**
 * Installs an assembly file for the .NET framework.
 */
final class AssemblyFileInstaller implements FileProcessor {
    
    private final DotNetFramework dotNetFramework;
    /**
     * Passed to a new InstallationRootDirectoryResolver for each file, which maps the target
     * directory given to processFile onto the directory used for installation.
     */
    private final String gacInstallerDir;
    private final AppLogger appLogger;
    
    public AssemblyFileInstaller(final DotNetFramework dotNetFramework, final String gacInstallerDir, AppLogger appLogger) {
        this.dotNetFramework = dotNetFramework;
        this.gacInstallerDir = gacInstallerDir;
        this.appLogger = appLogger;
    }

    @Override
    public FilenameFilter getFilenameFilter() {
        // Commons IO falseFileFilter returns false for every name, so it accepts no files.
        return FileFilterUtils.falseFileFilter();
    }
    
    @Override
    public void processFile(final File srcFile, final File tgtDir, final InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException {
        appLogger.logMsg("Installing assembly " + srcFile.getName());
        final InstallationRootDirectoryResolver resolver = new InstallationRootDirectoryResolver(gacInstallerDir);
        final File dir = resolver.resolveDirectory(tgtDir);
        final boolean success = dotNetFramework.installAssembly(srcFile, dir);
        // A failed install does not throw; the alert carries the source file's absolute path, and
        // what happens next depends on the handler.
        if (!success) {
            flowControlHandler.alert(InstallResourceKeys.GAC_INSTALL_ERROR_MESSAGE.getString(srcFile.getAbsolutePath()));
        }
    }

    @Override
    public void undoProcessFile(final File srcFile, final File tgtDir, final InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException {
        // not currently implemented
    }
}
