package com.mathworks.webproxy;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

/**
 * The proxy settings of the running Java process (its default ProxySelector,
 * which follows the http(s).proxyHost/proxyPort system properties).
 */
public class ProxyConfiguration {

    public Proxy getProxy(URL url) {
        try {
            List<Proxy> proxies = ProxySelector.getDefault().select(url.toURI());
            return proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get(0);
        } catch (URISyntaxException e) {
            return Proxy.NO_PROXY;
        }
    }
}
