/*
 * Decorates another ArchiveInputStreamExtractor by giving it the archive stream first decoded
 * through DecodeInputStream and then buffered. The target directory, flow-control handler and
 * observers are forwarded unchanged.
 */
package com.mathworks.install_impl.archive;

import com.google.inject.Inject;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.DecodeInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public final class DecodeArchiveInputStreamExtractor implements ArchiveInputStreamExtractor {
    private ArchiveInputStreamExtractor extractor;

    @Inject
    public DecodeArchiveInputStreamExtractor(final ArchiveInputStreamExtractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public void extract(final InputStream inputStream,
            final File targetDirectory,
            final InstallFlowControlHandler installFlowControlHandler,
            final InstallStatusObserver... installStatusObservers) throws IOException, InterruptedException {
        DecodeInputStream decodeInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            decodeInputStream = new DecodeInputStream(inputStream);
            bufferedInputStream = new BufferedInputStream(decodeInputStream);
            // The delegate sees only the decoded, buffered bytes and runs while both wrappers are
            // open.
            extractor.extract(bufferedInputStream, targetDirectory, installFlowControlHandler, installStatusObservers);
        } finally {
            // Closes the outer wrapper before the inner one. closeQuietly ignores null and
            // swallows close errors, so a failure while building the wrappers still cleans up and
            // a close error never replaces an extraction exception.
            IOUtils.closeQuietly(bufferedInputStream);
            IOUtils.closeQuietly(decodeInputStream);
        }
    }
}
