/*
 * Fetches component archives over the network and later serves them from disk. addComponent
 * registers a name and version with the URL provider. download resolves the URL, fetches the
 * archive into the component's folder, checks its size, and writes the optimized XML beside it.
 * getComponentSource opens that downloaded file. open and close do nothing because no resource is
 * held between calls.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.ComponentData;
import com.mathworks.install.input.ComponentSource;
import com.mathworks.install.input.ComponentSourceFactory;
import com.mathworks.install.input.ComponentSourceProvider;
import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.IOObserver;
import com.mathworks.webproxy.ProxyConfiguration;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

final class ComponentDownloader implements ComponentSourceProvider {
   private final ComponentURLProvider componentURLProvider;
   private final Downloader downloader;
   private final IO io;
   private final ProxyConfiguration proxyConfiguration;
   private final ComponentSourceFactory componentSourceFactory;

   public ComponentDownloader(ComponentURLProvider componentURLProvider, Downloader downloader, IO io, ProxyConfiguration proxyConfiguration, ComponentSourceFactory componentSourceFactory) {
      this.componentURLProvider = componentURLProvider;
      this.downloader = downloader;
      this.io = io;
      this.proxyConfiguration = proxyConfiguration;
      this.componentSourceFactory = componentSourceFactory;
   }

   @Override
   public void download(File downloadLocation, String fileName, ComponentData componentData, long expectedCompressedSize, String optimizedXML, IOObserver ioObserver) throws IOException, InterruptedException {
      // The folder comes from DownloadLocationUtility for this component under downloadLocation.
      // getComponentSource later rebuilds the same path to reopen the file.
      File targetFile = getTargetFile(downloadLocation, fileName, componentData);

      URL componentURL = getURL(componentData);
      long actualCompressedSize;
      try {
         actualCompressedSize = downloader.download(proxyConfiguration, componentURL, targetFile, ioObserver);
      }
      catch (IOException e) {
         io.logDownloadError(componentURL, e.getMessage());
         // The error is logged and then rethrown, so the caller still sees the download failure.
         throw e;
      }
      // For example, expected 1000 and actual 998 produces an InvalidFileSizeException that is
      // logged and thrown, and the XML file below is not written.
      if (actualCompressedSize != expectedCompressedSize) {
         InvalidFileSizeException e = new InvalidFileSizeException(actualCompressedSize, expectedCompressedSize);
         io.logDownloadError(componentURL, e.getMessage());
         throw e;
      }
      // The XML file takes the archive's name with its last extension replaced. For example,
      // "comp.zip" gives "comp.xml" in the same component folder.
      io.writeStringToFile(optimizedXML, getTargetFile(downloadLocation, FilenameUtils.removeExtension(fileName).concat(".xml"), componentData), 0L, 420, new IOObserver[0]);
   }

   private File getTargetFile(File downloadLocation, String fileName, ComponentData componentData) {
      File targetDirectory = DownloadLocationUtility.getLocationForComponentArchives(downloadLocation, componentData);
      return new File(targetDirectory, fileName);
   }

   @Override
   public long getDownloadSize(long compressedSize) {
      // Returns compressedSize unchanged, unlike the file-based providers, which return 0.
      return compressedSize;
   }

   @Override
   public void addComponent(String componentName) {
      // Expects "name version" separated by a single space. For example, "foo 1.2" registers
      // ("foo", "1.2"). A name without a space throws ArrayIndexOutOfBoundsException at index 1,
      // and tokens after the second are ignored.
      String[] nameAndVersion = componentName.split(" ");
      componentURLProvider.add(nameAndVersion[0], nameAndVersion[1]);
   }

   private URL getURL(ComponentData componentData) throws MalformedURLException {
      // A string the URL constructor cannot parse raises MalformedURLException before any download
      // starts.
      return new URL(componentURLProvider.getURL(componentData.getName(), componentData.getVersion()));
   }

   @Override
   public void open() throws IOException {
   }

   @Override
   public ComponentSource getComponentSource(File installationRoot, String fileName, ComponentData componentData) throws IOException {
      // installationRoot is used as the download root in getTargetFile, so it must match the
      // downloadLocation that download used for this fileName and component. A missing file makes
      // openInputStream throw FileNotFoundException.
      return componentSourceFactory.createArchiveComponentSource(FileUtils.openInputStream(getTargetFile(installationRoot, fileName, componentData)));
   }

   @Override
   public void close() {
   }
}
