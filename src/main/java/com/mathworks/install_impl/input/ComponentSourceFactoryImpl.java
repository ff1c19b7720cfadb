/*
 * Builds component sources for the input classes. Archive streams become ArchiveComponentSource
 * objects that share one extractor. Manifest streams become ManifestComponentSource objects with
 * the IO helper and installation root fixed at construction. Each call wraps the given stream in a
 * new object, which then reads it.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.archive.ArchiveInputStreamExtractor;
import com.mathworks.install.input.ComponentSource;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.instutil.IO;

import java.io.InputStream;

final class ComponentSourceFactoryImpl implements ComponentSourceFactory {
   private final ArchiveInputStreamExtractor archiveInputStreamExtractor;
   private final IO io;
   private final String installationRoot;

   public ComponentSourceFactoryImpl(ArchiveInputStreamExtractor archiveInputStreamExtractor, IO io, String installationRoot) {
      this.archiveInputStreamExtractor = archiveInputStreamExtractor;
      this.io = io;
      this.installationRoot = installationRoot;
   }

   @Override
   public ComponentSource createArchiveComponentSource(InputStream in) {
      return new ArchiveComponentSource(in, archiveInputStreamExtractor);
   }

   @Override
   public ComponentSource createManifestComponentSource(InputStream in) {
      return new ManifestComponentSource(in, io, installationRoot);
   }
}
