package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Procedure to manipulate files as part of any <em>package</em> or <em>installation</em>
 * operation.
 */
public interface FileProcessor {
    /**
     * Uses the given options to check for permission to read and write the files in
     * question and then hands them off to the <tt>undoHandler.{handlePreUndo}</tt> and <tt>flowHandler</tt>
     * hooks for management of how to deal with the files in question.
     *
     * @param matlabdir   non-null, the matlab installation directory.
     * @param outputDir   non-null, the output directory.
     * @param flowHandler non-null, details what to do if things go wrong at different points in the processing cycle.
     * @throws java.io.IOException      if there was basic system interface failure.
     * @throws InterruptedException if the thread is interrupted during pre-undo.
     */
    void processFile(File matlabdir,
                     File outputDir,
                     InstallFlowControlHandler flowHandler) throws IOException, InterruptedException;

    void undoProcessFile(File matlabdir,
                         File outputDir,
                         InstallFlowControlHandler flowHandler) throws IOException, InterruptedException;

    /**
     * @return the filter that should be used for determining if a read-terator should
     *         traverse into this remove callback.
     */
    FilenameFilter getFilenameFilter();
}
