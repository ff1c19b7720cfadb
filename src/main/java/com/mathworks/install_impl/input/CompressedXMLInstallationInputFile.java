/*
 * Parses a zip of definition XMLs. Each entry that the content optimizer accepts is read as a
 * definition, paired with a CompressedXMLComponentSourceProvider that points at a file of the same
 * name beside the zip. That provider swaps ".xml" for ".enc" when it opens the file. The archive
 * is open only during parse and is closed in finally, even when parsing fails.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.ContentOptimizer;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.archive.Archive;
import com.mathworks.install.archive.ArchiveFactory;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.install.input.InstallationInputFile;
import com.mathworks.install.input.XMLInstallationFileParser;

import java.io.File;
import java.io.IOException;

import javax.xml.bind.JAXBException;

final class CompressedXMLInstallationInputFile implements InstallationInputFile {
   private final File allXMLsZip;
   private final ArchiveFactory archiveFactory;
   private final XMLInstallationFileParser xmlInstallationFileParser;
   private final ComponentSourceFactory componentSourceFactory;
   private final ContentOptimizer contentOptimizer;

   public CompressedXMLInstallationInputFile(File allXMLsZip, ArchiveFactory archiveFactory, XMLInstallationFileParser xmlInstallationFileParser, ComponentSourceFactory componentSourceFactory, ContentOptimizer contentOptimizer) {
      this.allXMLsZip = allXMLsZip;
      this.archiveFactory = archiveFactory;
      this.xmlInstallationFileParser = xmlInstallationFileParser;
      this.componentSourceFactory = componentSourceFactory;
      this.contentOptimizer = contentOptimizer;
   }

   @Override
   public File getFile() {
      return allXMLsZip;
   }

   @Override
   public void parse() throws IOException, XMLParseException, JAXBException {
      Archive archive = null;
      try {
         archive = archiveFactory.createArchive(getFile());
         // Entry names are appended to the zip's directory. For example, entry "foo.xml" in
         // /d/all.zip gives /d/foo.xml, which the provider opens as /d/foo.enc.
         String allXMLsZipPath = this.allXMLsZip.getParent() + File.separator;
         for (String entryName : archive.getEntries()) {
            // Entries the optimizer rejects are skipped entirely and get no provider.
            if (contentOptimizer.accept(entryName)) {
               // The ArchiveInputStreamProvider reads from this archive, so each definition is
               // read before the finally block closes it. Unlike readInDefinitions in
               // AbstractInstallationInputFile, any exception here stops the loop at that entry.
               xmlInstallationFileParser.readInDefinition(new ArchiveInputStreamProvider(archive, entryName), new CompressedXMLComponentSourceProvider(allXMLsZipPath + entryName, componentSourceFactory));
            }
         }
      }
      finally {
         if (archive != null) {
            archive.closeQuietly();
         }
      }
   }
}
