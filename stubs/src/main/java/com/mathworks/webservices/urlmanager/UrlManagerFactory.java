// Stand-in for the vendor's URL manager factory: hands out the UrlManager stand-in (addresses from settings).
package com.mathworks.webservices.urlmanager;

public final class UrlManagerFactory {
    private UrlManagerFactory() {
    }

    public static UrlManager createUrlManager() {
        return key -> System.getProperty("urlmanager." + key, "http://localhost/" + key + ".html");
    }
}
