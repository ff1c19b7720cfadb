/*
 * Component source provider for one definition read from a compressed XML bundle. open opens the
 * .enc file named after the definition's path, getComponentSource wraps that stream, and close
 * releases it. open must run before getComponentSource, otherwise a null stream is wrapped.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.ComponentData;
import com.mathworks.install.input.ComponentSource;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.install.input.ComponentSourceProvider;
import com.mathworks.instutil.IOObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

class CompressedXMLComponentSourceProvider implements ComponentSourceProvider {
   private final String archiveEntryName;
   private FileInputStream encFileInputStream;
   private final ComponentSourceFactory componentSourceFactory;

   public CompressedXMLComponentSourceProvider(String archiveEntryName, ComponentSourceFactory componentSourceFactory) {
      this.archiveEntryName = archiveEntryName;
      this.componentSourceFactory = componentSourceFactory;
   }

   @Override
   public void open() throws IOException {
      // String.replace swaps every occurrence, not only the suffix. "/d/a.xml" becomes "/d/a.enc",
      // and "/x.xml/a.xml" has both parts changed.
      encFileInputStream = new FileInputStream(this.archiveEntryName.replace(".xml", ".enc"));
   }

   @Override
   public ComponentSource getComponentSource(File installationRoot, String fileName, ComponentData componentData) throws IOException {
      // All arguments are ignored and the same stream is returned on each call.
      // ArchiveComponentSource closes it after extract, so each open supports one extraction.
      return componentSourceFactory.createArchiveComponentSource(encFileInputStream);
   }

   @Override
   public void close() {
      IOUtils.closeQuietly(encFileInputStream);
   }

   @Override
   public long getDownloadSize(long compressedSize) {
      // Reports 0 because nothing is downloaded.
      return 0;
   }

   @Override
   public void addComponent(String componentName) {

   }

   @Override
   public void download(File downloadLocation, String fileName, ComponentData componentData, long expectedCompressedSize, String optimizedXML, IOObserver ioObserver) throws IOException, InterruptedException {

   }
}
