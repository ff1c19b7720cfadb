/*
 * Supplies update components by downloading each one's ".enc" archive from a registered URL to a
 * per-component location, then reopening that file as a component source. addComponent registers
 * URL entries with the componentURLProvider. download fetches the archive and writes the
 * component's XML beside it. getComponentSource later opens the downloaded file. open and close do
 * nothing because no stream is held between calls.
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

final class UpdateComponentDownloader implements ComponentSourceProvider {

    private final ComponentURLProvider componentURLProvider;
    private final Downloader downloader;
    private final IO io;
    private final ProxyConfiguration proxyConfiguration;
    private final ComponentSourceFactory componentSourceFactory;

    public UpdateComponentDownloader(final ComponentURLProvider componentURLProvider,
                                     final Downloader downloader,
                                     final IO io,
                                     final ProxyConfiguration proxyConfiguration,
                                     final ComponentSourceFactory componentSourceFactory) {

        this.componentURLProvider = componentURLProvider;
        this.downloader = downloader;
        this.io = io;
        this.proxyConfiguration = proxyConfiguration;
        this.componentSourceFactory = componentSourceFactory;
    }

    @Override
    public void download(final File productDefinitionFile, final String file, final ComponentData component, final long totalProgressUnits,
                         final String xmlString, final IOObserver observer) throws IOException, InterruptedException {

        // The file is named "<component name>.enc", in the folder DownloadLocationUtility chooses
        // for the definition file and component.
        final File target = getTargetFile(productDefinitionFile, component.getName(), ".enc", component);

        final URL url = getURL(component);
        try {
            downloader.download(proxyConfiguration, url, target, observer);
        } catch (IOException e) {
            // The error is logged and then rethrown, so the caller still sees the failure and no
            // XML file is written.
            io.logDownloadError(url, e.getMessage());
            throw e;
        }

        // The XML name comes from the file argument with its extension removed. For example,
        // "c.enc" or "c.xml" both yield "c.xml" in the same folder as the archive.
        final File xmlFile = getTargetFile(productDefinitionFile, FilenameUtils.removeExtension(file), ".xml", component);
        // 0644 is an octal mode: read and write for the owner, read-only for everyone else.
        io.writeStringToFile(xmlString, xmlFile, 0, 0644);
    }

    private File getTargetFile(final File productDefinitionFile, final String filename, final String extension, final ComponentData component) {
        final String zipName = filename.concat(extension);
        final File downloadLocationForComponentArchives = DownloadLocationUtility.getLocationForComponentArchives(productDefinitionFile, component);
        return new File(downloadLocationForComponentArchives, zipName);
    }

    @Override
    public long getDownloadSize(final long componentDownloadSize) {
        // The component's own size is returned unchanged, because this provider really downloads.
        return componentDownloadSize;
    }

    @Override
    public void addComponent(final String arg) {
        // The text is split on single spaces, and the first two tokens are passed on. Extra tokens
        // are ignored, and fewer than two throws ArrayIndexOutOfBoundsException.
        final String[] urlWithName = arg.split(" ");
        componentURLProvider.add(urlWithName[0], urlWithName[1]);
    }

    private URL getURL(final ComponentData component) throws MalformedURLException {
        // The URL is looked up by component name with an empty second argument. A malformed result
        // throws MalformedURLException.
        return new URL(componentURLProvider.getURL(component.getName(), ""));
    }

    @Override
    public void open() throws IOException {
    }

    @Override
    public ComponentSource getComponentSource(final File pathComponentToInstall, final String localFileName, final ComponentData component)
            throws IOException {

        // This rebuilds the path that download wrote to, so it needs an earlier successful
        // download for this component. Each call opens a new stream, and a missing file makes
        // openInputStream throw.
        final File target = getTargetFile(pathComponentToInstall, component.getName(), ".enc", component);
        return componentSourceFactory.createArchiveComponentSource(FileUtils.openInputStream(target));
    }

    @Override
    public void close() {
    }
}
