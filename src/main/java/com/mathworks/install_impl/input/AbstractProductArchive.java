/*
 * Base for input files backed by an archive. open creates the archive from the file only if none
 * is held, and close releases it and clears the field. The contents entry name is derived from the
 * file's base name. addComponent and download do nothing here.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.ComponentData;
import com.mathworks.install.archive.Archive;
import com.mathworks.install.archive.ArchiveFactory;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.instutil.IOObserver;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

abstract class AbstractProductArchive extends AbstractInstallationInputFile {
   protected final ArchiveFactory archiveFactory;
   protected Archive archive;

   public AbstractProductArchive(File file, XMLInstallationFileParser xmlInstallationFileParser, ComponentSourceFactory componentSourceFactory, ArchiveFactory archiveFactory) {
      super(file, xmlInstallationFileParser, componentSourceFactory);
      this.archiveFactory = archiveFactory;
   }

   @Override
   public void open() throws IOException {
      // Calling open a second time reuses the existing archive. Since parse calls open and then
      // close, the archive lives only during parse unless it was opened beforehand.
      if (archive == null) {
         archive = archiveFactory.createArchive(getFile());
      }
   }

   @Override
   public void close() {
      if (archive != null) {
         archive.closeQuietly();
      }
      // Clearing the field after closing makes the next open create a fresh archive instead of
      // keeping a closed one.
      archive = null;
   }

   @Override
   public void addComponent(String componentName) {

   }

   @Override
   public void download(File downloadLocation, String fileName, ComponentData componentData, long expectedCompressedSize, String optimizedXML, IOObserver ioObserver) throws IOException, InterruptedException {

   }

   @Override
   protected String getContentsEntry() {
      // For example, "product.zip" gives "mwcontents_product.xml". getBaseName drops the directory
      // and the last extension.
      return "mwcontents_" + FilenameUtils.getBaseName(getFile().getName()) + ".xml";
   }
}
