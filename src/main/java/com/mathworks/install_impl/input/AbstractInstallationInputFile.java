/*
 * Shared parsing flow for input files that list their contents. parse opens the input, reads the
 * contents entry named by the subclass, records component file names and manifest names, and reads
 * each definition. The input is closed at the end, whatever the outcome. getComponentSource later
 * matches a requested name against the two recorded lists and wraps that entry's stream.
 * Subclasses supply stream access, definition providers, the contents entry name, and open/close.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.ComponentData;
import com.mathworks.install.InputStreamProvider;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.archive.MissingEntryException;
import com.mathworks.install.input.ComponentSource;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.install.input.ComponentSourceProvider;
import com.mathworks.install.input.Contents;
import com.mathworks.install.input.InstallationInputFile;
import com.mathworks.install.input.XMLInstallationFileParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.io.IOUtils;

abstract class AbstractInstallationInputFile implements InstallationInputFile, ComponentSourceProvider {
   private final File file;
   protected final XMLInstallationFileParser xmlInstallationFileParser;
   private final ComponentSourceFactory componentSourceFactory;
   /**
    * Both lists are filled only by parse, so before parse every getComponentSource call throws
    * MissingEntryException. They are lists, so a second parse appends duplicate names.
    */
   protected Collection<String> componentFiles = new ArrayList<>();
   protected Collection<String> manifests = new ArrayList<>();

   AbstractInstallationInputFile(File file, XMLInstallationFileParser xmlInstallationFileParser, ComponentSourceFactory componentSourceFactory) {
      this.file = file;
      this.xmlInstallationFileParser = xmlInstallationFileParser;
      this.componentSourceFactory = componentSourceFactory;
   }

   @Override
   public final File getFile() {
      return file;
   }

   @Override
   public final ComponentSource getComponentSource(File downloadLocation, String fileName, ComponentData componentData) throws IOException {
      // componentFiles is checked first, so a name listed in both lists yields an archive source.
      if (componentFiles.contains(fileName)) {
         return componentSourceFactory.createArchiveComponentSource(getInputStream(fileName));
      }
      else if (manifests.contains(fileName)) {
         return componentSourceFactory.createManifestComponentSource(getInputStream(fileName));
      }
      throw new MissingEntryException(fileName);
   }

   protected abstract InputStream getInputStream(String entryName) throws IOException;

   @Override
   public long getDownloadSize(long compressedSize) {
      // Always 0 regardless of compressedSize, whereas ComponentDownloader returns the size
      // unchanged.
      return 0;
   }

   @Override
   public void parse() throws IOException, XMLParseException {
      // open runs before the contents are read, and the finally block closes the stream and then
      // the input, even when parsing throws.
      open();
      InputStream inputStream = null;
      try {
         inputStream = getInputStream(getContentsEntry());
         Contents contents = xmlInstallationFileParser.parseContents(inputStream);
         componentFiles.addAll(Arrays.asList(contents.getComponentFiles()));
         manifests.addAll(Arrays.asList(contents.getManifests()));
         String[] definitions = contents.getDefinitions();
         // Definitions are read before the finally block calls close, so their providers are used
         // while the input is still open.
         readInDefinitions(definitions);
      }
      catch (MissingEntryException e) {
         // A missing contents entry leaves nothing to parse
      }
      finally {
         IOUtils.closeQuietly(inputStream);
         close();
      }
   }

   protected void readInDefinitions(String[] definitions) throws IOException, XMLParseException {
      XMLParseException xmlParseException = null;
      // An IOException from any definition is not caught, so it ends the loop at once and
      // propagates.
      for (String definition : definitions) {
         try {
            // this is passed as the component source provider for the definition, the same role a
            // CompressedXMLComponentSourceProvider plays in CompressedXMLInstallationInputFile.
            xmlInstallationFileParser.readInDefinition(getInputStreamProvider(definition), this);
         }
         catch (XMLParseException e) {
            // Keep reading the remaining definitions; the last parse failure is rethrown afterwards
            xmlParseException = e;
         }
      }
      if (xmlParseException != null) {
         throw xmlParseException;
      }
   }

   protected abstract InputStreamProvider getInputStreamProvider(String definition);

   /**
    * The entry name that parse passes to getInputStream. For example, the archive subclass builds
    * "mwcontents_<base name>.xml", and ContentsXMLFile uses its own file name.
    */
   protected abstract String getContentsEntry();
}
