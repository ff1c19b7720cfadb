/*
 * Default factory for installation input files. Each create method wraps its arguments in a new
 * product-archive, XML, or JSON input-file object. isProductArchive decides from the file name
 * alone, without opening the file. Subclasses inherit these methods and provide the rest of the
 * strategy.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.JSONInstallationFileParser;
import com.mathworks.install.archive.ArchiveFactory;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.install.input.InstallationInputFile;
import com.mathworks.install.input.InstallationInputFileStrategy;
import com.mathworks.install.input.XMLInstallationFileParser;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

abstract class AbstractInstallationInputFileStrategy implements InstallationInputFileStrategy {
   @Override
   public InstallationInputFile createProductArchive(File file, ArchiveFactory archiveFactory, XMLInstallationFileParser xmlInstallationFileParser, ComponentSourceFactory componentSourceFactory) {
      return new ProductArchiveFile(file, archiveFactory, xmlInstallationFileParser, componentSourceFactory);
   }

   @Override
   public InstallationInputFile createProductOrComponentXMLFile(File file, XMLInstallationFileParser xmlInstallationFileParser, ComponentSourceFactory componentSourceFactory) {
      return new ProductOrComponentXMLFile(file, xmlInstallationFileParser, componentSourceFactory);
   }

   @Override
   public InstallationInputFile createProductOrComponentJSONFile(File file, JSONInstallationFileParser jsonInstallationFileParser){
      return new ProductOrComponentJSONFile(file, jsonInstallationFileParser);
   }

   @Override
   public boolean isProductArchive(File file) {
      // isExtension compares the extension exactly. "a.zip" matches, while "a.ZIP", "a.zip.bak"
      // and a name without an extension do not.
      return FilenameUtils.isExtension(file.getName(), "zip");
   }
}
