/*
 * Holds proxy credentials set by the caller and hands them out on a proxy authentication prompt.
 * It offers them once, then refuses until they are marked verified. The tried and verified flags
 * are shared state: setVerifiedCredentials(true) lets the same credentials be offered again, and
 * setCredentialsTried(false) allows one more attempt.
 */
package com.mathworks.install.core_services.operations;

import com.mathworks.webproxy.ProxyAuthenticationUI;

import java.net.PasswordAuthentication;

/**
 * ProxyAuthenticator implementation of MPI
 */
public class MPIProxyAuthenticator implements ProxyAuthenticationUI {

    private String proxyUser = "";
    private String proxyPassword = "";
    private boolean verifiedCredentials;
    private boolean isCredentialsTried;

    @Override public PasswordAuthentication promptForPasswordAuthentication(String s, String s1, PasswordAuthentication passwordAuthentication) {
        // A later prompt after an unverified attempt returns null rather than resending the same
        // unverified credentials.
        if(isCredentialsTried && !verifiedCredentials){
            return null;
        }
        isCredentialsTried = true;
        return new PasswordAuthentication(proxyUser, proxyPassword.toCharArray());
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public boolean isVerifiedCredentials(){
        return verifiedCredentials;
    }

    public void setVerifiedCredentials(boolean credential){
        verifiedCredentials = credential;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public boolean isCredentialsTried() {
        return isCredentialsTried;
    }

    public void setCredentialsTried(boolean credentialsTried) {
        isCredentialsTried = credentialsTried;
    }
}
