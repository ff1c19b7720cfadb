/*
 * Asks the download service, in one request, for the URLs of the named installer archives. It
 * returns one InstallerDownloadURLInfo for each installer the service lists, in the service's
 * order. Each name and URL is logged as it is read. A failure goes to the exception handler
 * through AbstractWebServiceCallable, and doCall returns null rather than a partial list.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.InstallerDownloadURLInfo;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webservices.dws.client.rest.model.Installer;
import com.mathworks.webservices.dws.client.rest.model.InstallerDataRequest;
import com.mathworks.webservices.dws.client.rest.model.InstallerNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Gets from the download service the download URLs of the named installer archives.
 */
public class GetInstallerInDownloadOnlyCallable extends AbstractWebServiceCallable<List<InstallerDownloadURLInfo>> {

    private final String token;
    private final String clientString;
    private final DWSRestClientProxy dwsClient;
    private final List<String> installerNames;
    /**
     * It is used without a null check, so a null logger throws inside call, and that is handled as
     * a failed request.
     */
    private final AppLogger logger;

    public GetInstallerInDownloadOnlyCallable(String token, String clientString, DWSRestClientProxy dwsClient, ExceptionHandler exceptionHandler,
                                              List<String> installerNames, AppLogger logger) {
        super(exceptionHandler);
        this.token = token;
        this.clientString = clientString;
        this.dwsClient = dwsClient;
        this.installerNames = installerNames;
        this.logger = logger;
    }

    @Override
    protected List<InstallerDownloadURLInfo> call() {
        InstallerDataRequest request = new InstallerDataRequest();
        InstallerNames names = new InstallerNames();
        // The names are read from the list when call runs, so changes made to it before doCall are
        // included.
        names.getInstallerName().addAll(installerNames);
        request.setInstallerNames(names);
        List<InstallerDownloadURLInfo> urlInfos = new ArrayList<>();
        // The locale sent is the JVM default. Names the service does not return are absent from
        // the result, with no error.
        for (Installer installer : dwsClient.getInstallers(Locale.getDefault().toString(), clientString, token, request).getInstaller()) {
            logger.safeLogMsg("Installer " + installer.getName() + ": " + installer.getUrl());
            urlInfos.add(new InstallerDownloadURLInfo(installer.getName(), installer.getUrl()));
        }
        return urlInfos;
    }
}
