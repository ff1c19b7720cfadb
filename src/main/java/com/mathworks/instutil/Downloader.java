package com.mathworks.instutil;

import com.mathworks.webproxy.ProxyConfiguration;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public interface Downloader {

    /**
     * Downloads the URL into the target file, creating its folder; the observers learn of each block.
     * @return the number of bytes written
     */
    long download(ProxyConfiguration proxyConfiguration, URL url, File target, IOObserver... observers)
            throws IOException, InterruptedException;
}
