/*
 * Supplies the component-fetching callable for the installer by building a GetComponentsCallable
 * from the caller's arguments.
 */
package com.mathworks.matlab_installer;

import com.mathworks.install.SoftwareManagerBuilder;
import com.mathworks.install.core_services.services.CallableFactory;
import com.mathworks.install_core_common.webservices.AbstractGetComponentsCallable;
import com.mathworks.install_core_common.webservices.GetComponentsCallable;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.dws.client.rest.model.ReleaseData;

public class MATLABCallableFactoryImpl implements CallableFactory
{

    @Override
    public AbstractGetComponentsCallable createGetComponentsCallable(String dwsHostname, String dwsProtocol, ReleaseData[] releaseData, Downloader downloader, ProxyConfiguration proxyConfiguration, DWSRestClientProxy dwsProxy, IO io, SoftwareManagerBuilder softwareManagerBuilder, ExceptionHandler exceptionHandler)
    {
        // Every argument, including the exception handler, passes through unchanged and in the
        // same order, and nothing is validated here, so null arguments reach the
        // GetComponentsCallable constructor as given.
        return new GetComponentsCallable(dwsHostname, dwsProtocol, releaseData, downloader, proxyConfiguration, dwsProxy, io, softwareManagerBuilder, exceptionHandler);
    }
}
