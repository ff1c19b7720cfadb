/*
 * Calls ConnectivityServices through a UiSession by call name and name/value argument pairs, as
 * the UI does, and checks the returned maps. After validateProxy with a user and password, the
 * default java.net Authenticator must answer a proxy challenge with exactly those credentials.
 */
package com.mathworks.install.core_services.services;

import static org.junit.Assert.assertEquals;

import com.mathworks.matlab_installer.services.UiSession;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The connectivity and proxy checks as the UI calls them, against the activation service stand-in (needs the native stand-ins). */
public class ConnectivityServicesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reachesTheActivationServiceAndTakesTheProxyCredentials() throws Exception {
        final UiSession s = new UiSession("matlabroot", tmp.getRoot().getPath());
        final Map<?, ?> reached = s.call("ConnectivityServices.checkIfActivationServiceReachable");
        assertEquals(true, reached.get("serviceReached"));
        assertEquals(false, reached.get("proxyError"));
        // checkProxy and validateProxy return strings, while checkIfActivationServiceReachable
        // returns Booleans.
        assertEquals("true", s.call("ConnectivityServices.checkProxy").get("ShouldSkip"));
        assertEquals("true", s.call("ConnectivityServices.validateProxy", "proxyUser", "user", "proxyPassword", "pw").get("SUCCESS"));
        // RequestorType.PROXY marks a proxy challenge; host "proxy" and port 3128 are just values
        // passed to the authenticator.
        final PasswordAuthentication credentials = Authenticator.requestPasswordAuthentication("proxy", null, 3128, "http", "", "basic",
                null, Authenticator.RequestorType.PROXY);
        assertEquals("user", credentials.getUserName());
        assertEquals("pw", new String(credentials.getPassword()));
    }
}
