package com.mathworks.webservices.client.core.auth;

import org.apache.commons.httpclient.auth.CredentialsProvider;

/**
 * Supplies the credentials that a proxy server asks for.
 */
public interface ProxyServerCredentialsProvider extends CredentialsProvider {
}
