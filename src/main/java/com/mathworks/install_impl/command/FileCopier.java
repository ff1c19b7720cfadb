/*
 * Copies files or directories to a destination folder chosen by a DirectoryResolver from the
 * installation root, and removes them again on undo. Copy and delete both go through the IO
 * helper. The FilenameFilter tells the caller which files to hand over; the public constructor
 * uses a filter that accepts regular files only. Copy failures go to the flow-control handler as
 * alerts instead of being thrown.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.DirectoryResolver;
import com.mathworks.install.command.FileProcessor;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.IOObserver;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.apache.commons.io.filefilter.FileFilterUtils;

final class FileCopier implements FileProcessor
{
    private final IO myIO;
    private final DirectoryResolver directoryResolver;
    private final FilenameFilter filenameFilter;
    private final AppLogger appLogger;

    public FileCopier(final IO myIO, final DirectoryResolver directoryResolver, AppLogger appLogger)
    {
        // By default only regular files pass the filter, so directories are not offered for
        // processing.
        this(myIO, directoryResolver, FileFilterUtils.fileFileFilter(), appLogger);
    }

    FileCopier(final IO myIO, final DirectoryResolver directoryResolver, final FilenameFilter filenameFilter, AppLogger appLogger)
    {
        this.myIO = myIO;
        this.directoryResolver = directoryResolver;
        this.filenameFilter = filenameFilter;
        this.appLogger = appLogger;
    }

    @Override
    public void processFile(final File fileToBeCopied, final File installationRootDir, final InstallFlowControlHandler handler) throws IOException, InterruptedException
    {
        copyFile(fileToBeCopied, installationRootDir, handler);
    }

    private void copyFile(final File fileToBeCopied, final File installationRootDir, final InstallFlowControlHandler handler)
    {
        // The destination keeps the source's name inside the resolved directory, for example
        // <resolved>/a.txt for a source .../a.txt.
        final File copyFile = new File(directoryResolver.resolveDirectory(installationRootDir), fileToBeCopied.getName());
        appLogger.debugMsg("copyFile " + fileToBeCopied.getAbsolutePath() + " to " + copyFile.getAbsolutePath());

        try
        {
            // Directories are copied through copyDirectory; anything else is copied as a single
            // file with no progress observers.
            if (fileToBeCopied.isDirectory())
            {
                myIO.copyDirectory(fileToBeCopied, copyFile);
            }
            else
            {
                myIO.copyFile(fileToBeCopied, copyFile, new IOObserver[0]);
            }
        }
        catch (IOException e)
        {
            // An IOException is reported to the handler rather than thrown, so processFile carries
            // on after a failed copy.
            handler.alert(e);
        }
    }

    @Override
    public void undoProcessFile(final File fileToBeCopied, final File installationRootDir, final InstallFlowControlHandler handler) throws InterruptedException
    {
        deleteFileIfCopiedToDestinationFolder(fileToBeCopied, installationRootDir, handler);
    }

    private void deleteFileIfCopiedToDestinationFolder(final File fileToBeCopied, final File installationRootDir, final InstallFlowControlHandler handler)
    {
        // Deletion happens only when the resolver returns the installation root itself; copies
        // made into any other resolved folder are left in place on undo.
        final File resolvedDirectory = directoryResolver.resolveDirectory(installationRootDir);
        if (resolvedDirectory.equals(installationRootDir))
        {
            final File deleteFile = new File(resolvedDirectory, fileToBeCopied.getName());
            appLogger.debugMsg("delete " + fileToBeCopied.getAbsolutePath() + " from " + installationRootDir.getAbsolutePath());
            myIO.deleteFile(deleteFile);
        }
    }

    @Override
    public FilenameFilter getFilenameFilter()
    {
        return filenameFilter;
    }
}
