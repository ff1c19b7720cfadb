/*
 * For each release, it downloads the product data archive to a temporary file and passes it to the
 * SoftwareManagerBuilder together with a DWSComponentURLProvider for that release. Components
 * registered through add are batched: the first getURL sends one request for all of them to the
 * download service and caches the name-to-URL map until the next add clears it. doCall stops at
 * the first failure, wraps it in an exception with the DWSZipError message, passes that to the
 * exception handler and returns false.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install.SoftwareManagerBuilder;
import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.dws.client.rest.model.Component;
import com.mathworks.webservices.dws.client.rest.model.ComponentDataRequest;
import com.mathworks.webservices.dws.client.rest.model.ComponentId;
import com.mathworks.webservices.dws.client.rest.model.ComponentIds;
import com.mathworks.webservices.dws.client.rest.model.ReleaseData;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Downloads the product data archive of each release and adds it to the builder; the URLs of the
 * components it names are asked of the download service when they are first needed.
 */
public class GetComponentsCallable extends AbstractGetComponentsCallable {

    /** The message that tells the exception handler a failure here is not shown (dwsZipError). */
    private static final String DWS_ZIP_ERROR = "DWSZipError";

    private final String token;
    private final String clientString;
    private final ReleaseData[] releaseData;
    private final Downloader downloader;
    private final ProxyConfiguration proxyConfiguration;
    private final DWSRestClientProxy dwsClient;
    private final SoftwareManagerBuilder builder;
    private final ExceptionHandler exceptionHandler;

    public GetComponentsCallable(String token, String clientString, ReleaseData[] releaseData, Downloader downloader,
                                 ProxyConfiguration proxyConfiguration, DWSRestClientProxy dwsClient, IO io,
                                 SoftwareManagerBuilder builder, ExceptionHandler exceptionHandler) {
        this.token = token;
        this.clientString = clientString;
        this.releaseData = releaseData;
        this.downloader = downloader;
        this.proxyConfiguration = proxyConfiguration;
        this.dwsClient = dwsClient;
        this.builder = builder;
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public boolean doCall() {
        try {
            for (ReleaseData release : releaseData) {
                // Each release gets its own temporary file, so archives never overwrite each
                // other. deleteOnExit removes the file only when the JVM exits, not when doCall
                // returns.
                File archive = File.createTempFile("dws", ".zip");
                archive.deleteOnExit();
                // A malformed URL, a failed download or a failed temporary file all end in the
                // catch below and stop the loop.
                downloader.download(proxyConfiguration, new URL(release.getUrl()), archive);
                builder.addDWSReleaseData(archive, new DWSComponentURLProvider(release.getReleaseId()));
            }
            // An empty releaseData array gives true without any download.
            return true;
        } catch (Exception e) {
            // The original exception becomes the cause, and the handler sees the fixed message as
            // the exception's message.
            exceptionHandler.handleException(new Exception(DWS_ZIP_ERROR, e));
            return false;
        }
    }

    /** Collects the components of a release, then gets all their URLs in one request. */
    private final class DWSComponentURLProvider implements ComponentURLProvider {
        private final String release;
        /**
         * LinkedHashMap keeps registration order, so the request lists components in the order
         * they were added. Adding the same name again replaces its version.
         */
        private final Map<String, String> versions = new LinkedHashMap<>();
        /**
         * null means there is no valid cache. add resets it, so the next getURL asks again and the
         * new component is included.
         */
        private Map<String, String> urls;

        DWSComponentURLProvider(String release) {
            this.release = release;
        }

        @Override
        public synchronized void add(String name, String version) {
            versions.put(name, version);
            urls = null;
        }

        @Override
        public synchronized String getURL(String name, String version) {
            if (urls == null) {
                ComponentIds componentIds = new ComponentIds();
                for (Map.Entry<String, String> entry : versions.entrySet()) {
                    ComponentId componentId = new ComponentId();
                    componentId.setName(entry.getKey());
                    componentId.setVersion(entry.getValue());
                    componentIds.getComponentId().add(componentId);
                }
                ComponentDataRequest request = new ComponentDataRequest();
                request.setRelease(release);
                request.setComponentIds(componentIds);
                urls = new HashMap<>();
                // The locale sent is the JVM default at call time, such as "en_US".
                for (Component component : dwsClient.getComponents(Locale.getDefault().toString(), clientString, token, request).getComponent()) {
                    urls.put(component.getComponentId().getName(), component.getComponentUrl());
                }
            }
            // A name the service did not return gives null. The version argument plays no part in
            // the lookup, so every version of a name gets the same URL.
            return urls.get(name);
        }
    }
}
