/*
 * Declares how the session context supplies the callable that fetches component data for a set of
 * DWS release entries. Each collaborator is passed in as a parameter: the login token, client
 * identifier, downloader, proxy settings, DWS client, IO, builder and exception handler.
 */
package com.mathworks.install.core_services.services;

import com.mathworks.install.SoftwareManagerBuilder;
import com.mathworks.install_core_common.webservices.AbstractGetComponentsCallable;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.dws.client.rest.model.ReleaseData;

public interface CallableFactory {
    /**
     * DWSServices calls this with the release data from getDWSUpdates and the context's installer
     * builder. It runs the result with doCall and treats false as a failed component fetch.
     */
    AbstractGetComponentsCallable createGetComponentsCallable(String loginInfo,
                                                                 String clientIdentifier,
                                                                 ReleaseData[] allReleaseData,
                                                                 Downloader downloader,
                                                                 ProxyConfiguration proxyConfig,
                                                                 DWSRestClientProxy dwsClient,
                                                                 IO io,
                                                                 SoftwareManagerBuilder installerBuilder,
                                                                 ExceptionHandler exceptionHandler);
}
