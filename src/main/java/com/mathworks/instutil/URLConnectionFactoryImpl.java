/*
 * Delegates to URL.openConnection(proxy), which creates the connection without connecting it.
 * Proxy.NO_PROXY bypasses any proxy, and a null proxy is rejected.
 */
package com.mathworks.instutil;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

public class URLConnectionFactoryImpl implements URLConnectionFactory {

    public URLConnection createURLConnection(URL url, Proxy proxy) throws IOException {
        return url.openConnection(proxy);
    }
}
