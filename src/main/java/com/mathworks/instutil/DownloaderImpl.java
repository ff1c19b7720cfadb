/*
 * Streams a URL into a file: it creates the parent folder through FolderUtils, opens a connection
 * with the proxy the configuration picks for that URL, and copies 64 KiB blocks, telling every
 * observer each block's size.
 */
package com.mathworks.instutil;

import com.mathworks.webproxy.ProxyConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads over java.net (HTTP GET), through the proxy the configuration gives for the URL.
 */
public class DownloaderImpl implements Downloader {
    private final URLConnectionFactory urlConnectionFactory;
    private final FolderUtils folderUtils;

    public DownloaderImpl(URLConnectionFactory urlConnectionFactory, FolderUtils folderUtils) {
        this.urlConnectionFactory = urlConnectionFactory;
        this.folderUtils = folderUtils;
    }

    public long download(ProxyConfiguration proxyConfiguration, URL url, File target, IOObserver... observers)
            throws IOException, InterruptedException {
        // getAbsoluteFile comes first so that a bare file name still has a parent folder to
        // create.
        folderUtils.mkdirs(target.getAbsoluteFile().getParent());
        long written = 0;
        try (InputStream in = urlConnectionFactory.createURLConnection(url, proxyConfiguration.getProxy(url)).getInputStream();
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                written += n;
                for (IOObserver observer : observers) {
                    // Observers get the size of this block, not the running total; for example, a
                    // 150 KiB body reports 64, 64 and 22 KiB when each read fills the buffer.
                    observer.updateBytes(n);
                }
            }
        }
        return written;
    }
}
