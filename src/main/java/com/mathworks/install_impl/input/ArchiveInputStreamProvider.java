/*
 * Lets a parser open one named archive entry on demand. Each getInputStream call asks the archive
 * for a stream of that entry at call time, rather than when the provider is constructed.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.InputStreamProvider;
import com.mathworks.install.archive.Archive;

import java.io.IOException;
import java.io.InputStream;

class ArchiveInputStreamProvider implements InputStreamProvider {
   private final Archive archive;
   private final String name;

   public ArchiveInputStreamProvider(Archive archive, String name) {
      this.archive = archive;
      this.name = name;
   }

   @Override
   public InputStream getInputStream() throws IOException {
      return archive.getInputStream(name);
   }
}
