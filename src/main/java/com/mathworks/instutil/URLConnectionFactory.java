/*
 * Opens URL connections through a chosen proxy; URLConnectionFactoryImpl supplies the default
 * implementation.
 */
package com.mathworks.instutil;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

public interface URLConnectionFactory {

    URLConnection createURLConnection(URL url, Proxy proxy) throws IOException;
}
