/*
 * Fetches the language codes of the signed-in user's profile from the download service. doCall
 * returns the response, or null once a failure has gone to the exception handler.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webservices.dws.client.rest.model.LanguageCodesForProfileResponse;

import java.util.Locale;

/**
 * Gets from the download service the language codes of the signed-in user's profile.
 */
public class GetLanguageCodesForProfileCallable extends AbstractWebServiceCallable<LanguageCodesForProfileResponse> {

    private final DWSRestClientProxy dwsClient;
    private final String clientString;
    private final String token;

    public GetLanguageCodesForProfileCallable(DWSRestClientProxy dwsClient, ExceptionHandler exceptionHandler, String clientString, String token) {
        super(exceptionHandler);
        this.dwsClient = dwsClient;
        this.clientString = clientString;
        this.token = token;
    }

    @Override
    protected LanguageCodesForProfileResponse call() {
        // The locale is read from the JVM default each time call runs, not fixed at construction,
        // so changing the default affects later calls.
        return dwsClient.getLanguageCodesForProfile(Locale.getDefault().toString(), clientString, token);
    }
}
