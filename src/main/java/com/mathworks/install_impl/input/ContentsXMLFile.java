/*
 * Input file read from a plain directory. The given file is itself the contents list, and every
 * entry it names is resolved as a file in the same directory. It reuses the parse flow of
 * AbstractInstallationInputFile, with open, close, addComponent and download doing nothing because
 * each entry is opened as its own file.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.ComponentData;
import com.mathworks.install.InputStreamProvider;
import com.mathworks.install.archive.MissingEntryException;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.instutil.IOObserver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

final class ContentsXMLFile extends AbstractInstallationInputFile {
   public ContentsXMLFile(File file, XMLInstallationFileParser xmlInstallationFileParser, ComponentSourceFactory componentSourceFactory) {
      super(file, xmlInstallationFileParser, componentSourceFactory);
   }

   @Override
   public void open() throws IOException {
   }

   @Override
   public void close() {
   }

   @Override
   public void addComponent(String componentName) {

   }

   @Override
   public void download(File downloadLocation, String fileName, ComponentData componentData, long expectedCompressedSize, String optimizedXML, IOObserver ioObserver) throws IOException, InterruptedException {

   }

   @Override
   protected InputStream getInputStream(String entryName) throws IOException {
      File file = getFileFor(entryName);
      try {
         return FileUtils.openInputStream(file);
      }
      catch (FileNotFoundException e) {
         // Converting to MissingEntryException lets parse treat an absent contents file as nothing
         // to parse. Other IOExceptions from openInputStream, such as an unreadable file,
         // propagate unchanged.
         throw new MissingEntryException(entryName);
      }
   }

   private File getFileFor(String entryName) {
      // For example, file /d/contents.xml and entry "a.zip" give /d/a.zip.
      return new File(getFile().getParentFile(), entryName);
   }

   @Override
   protected InputStreamProvider getInputStreamProvider(final String definition) {
      // Definitions are resolved beside the contents file in the same way as component entries.
      return new FileInputStreamProvider(getFileFor(definition));
   }

   @Override
   protected String getContentsEntry() {
      // Returns the file's own name, so parse reopens this same file through getInputStream to
      // read the contents.
      return getFile().getName();
   }
}
