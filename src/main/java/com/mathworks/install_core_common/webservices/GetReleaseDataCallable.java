/*
 * Builds one release-data request from the stored release, entitlement id and architectures, and
 * sends it to the download service client. The client's response is returned unchanged. Fields are
 * set once in the constructor and read only in call(), so one instance describes one request.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webservices.dws.client.rest.model.Architectures;
import com.mathworks.webservices.dws.client.rest.model.ReleaseDataRequest;
import com.mathworks.webservices.dws.client.rest.model.ReleaseDataResponse;

import java.util.Arrays;
import java.util.Locale;

/**
 * Gets from the download service the release data (product data archives and entitled products) of a
 * release for the given architectures.
 */
public class GetReleaseDataCallable extends AbstractWebServiceCallable<ReleaseDataResponse> {

    private final String entitlementId;
    private final String token;
    private final String release;
    private final String clientString;
    private final String[] architectures;
    private final DWSRestClientProxy dwsClient;

    public GetReleaseDataCallable(String entitlementId, String token, String release, String clientString, String[] architectures,
                                  String workflowType, DWSRestClientProxy dwsClient, ExceptionHandler exceptionHandler) {
        super(exceptionHandler);
        this.entitlementId = entitlementId;
        this.token = token;
        this.release = release;
        this.clientString = clientString;
        // The array is kept by reference, so a change to it made before call() runs shows up in
        // the request.
        this.architectures = architectures;
        this.dwsClient = dwsClient;
    }

    @Override
    protected ReleaseDataResponse call() {
        ReleaseDataRequest request = new ReleaseDataRequest();
        request.setRelease(release);
        request.setEntitlementId(entitlementId);
        Architectures requestArchitectures = new Architectures();
        // Architectures are added in array order. An empty array gives an empty architecture list,
        // while a null array makes Arrays.asList throw a NullPointerException.
        requestArchitectures.getArchitecture().addAll(Arrays.asList(architectures));
        request.setArchitectures(requestArchitectures);
        // The locale sent is the JVM default when call() runs; it is not a constructor argument.
        return dwsClient.getReleaseData(Locale.getDefault().toString(), clientString, token, request);
    }
}
