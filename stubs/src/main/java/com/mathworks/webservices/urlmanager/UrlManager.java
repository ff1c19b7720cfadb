// Stand-in for the vendor's URL manager, which names the addresses of its web pages and services.
// Here an address is a setting: system property "urlmanager.<key>", by default a page on localhost.
package com.mathworks.webservices.urlmanager;

public interface UrlManager {
    String EMBEDDED_LOGIN = "embeddedLogin";

    String getUrl(String key);
}
