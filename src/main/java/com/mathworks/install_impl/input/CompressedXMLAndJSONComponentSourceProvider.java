/*
 * Supplies component sources by opening a component's .enc file from the enc folder that
 * corresponds to the directory holding the given file. open, download and addComponent do nothing.
 * The stream opened by getComponentSource is kept in a field so that close can release it.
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

public class CompressedXMLAndJSONComponentSourceProvider implements ComponentSourceProvider {
   private final ComponentSourceFactory componentSourceFactory;
   private final File file;
   /**
    * Holds the stream from the latest getComponentSource call only, so close releases just that
    * one.
    */
   private FileInputStream fileInputStream;

   CompressedXMLAndJSONComponentSourceProvider(ComponentSourceFactory componentSourceFactory, File file) {
      this.componentSourceFactory = componentSourceFactory;
      this.file = file;
   }

   @Override
   public void open() {
   }

   @Override
   public ComponentSource getComponentSource(File installationRoot, String fileName, ComponentData componentData) throws IOException {
      // installationRoot and fileName are ignored; the path depends only on this.file's directory
      // and the component name. For example, file /d/all.zip and component "foo" give "foo.enc"
      // inside the enc folder that matches /d.
      String allXMLsZipPath = this.file.getParent();
      File encDirectory = DownloadLocationUtility.getCorrespondingEncFolderLocation(new File(allXMLsZipPath), componentData);
      String encFilePath = encDirectory + File.separator + componentData.getName().concat(".enc");
      fileInputStream = new FileInputStream(new File(encFilePath));
      return componentSourceFactory.createArchiveComponentSource(fileInputStream);
   }

   @Override
   public void close() {
      // closeQuietly accepts null, so calling close before any getComponentSource does nothing.
      IOUtils.closeQuietly( fileInputStream );
   }

   @Override
   public long getDownloadSize(long compressedSize) {
      // Reports 0 because this provider never downloads anything.
      return 0;
   }

   @Override
   public void addComponent(String componentName) {

   }

   @Override
   public void download(File downloadLocation, String fileName, ComponentData componentData, long expectedCompressedSize, String optimizedXML, IOObserver ioObserver) {

   }
}
