/*
 * Component source that extracts an archive stream into a destination through the shared
 * extractor. The stream belongs to this object and is closed after extract, whether extraction
 * succeeds or throws. A second extract call on the same instance would therefore get a closed
 * stream.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.input.ComponentSource;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

final class ArchiveComponentSource implements ComponentSource {
   private final InputStream in;
   private final ArchiveInputStreamExtractor archiveInputStreamExtractor;

   public ArchiveComponentSource(InputStream in, ArchiveInputStreamExtractor archiveInputStreamExtractor) {
      this.in = in;
      this.archiveInputStreamExtractor = archiveInputStreamExtractor;
   }

   @Override
   public void extract(File destinationPath, InstallFlowControlHandler installFlowControlHandler, InstallStatusObserver... observers) throws IOException, InterruptedException {
      try {
         archiveInputStreamExtractor.extract(in, destinationPath, installFlowControlHandler, observers);
      }
      finally {
         IOUtils.closeQuietly(in);
      }
   }
}
