/*
 * Drives the installer's workflow sequencer and sign-in services through UiSession calls, as the
 * UI would. The session mode and the activation service's reachability determine which state
 * follows. The embedded login information comes back as JSON inside JSON. Storing login info puts
 * the token and account into the session context, after which the login page is marked as
 * skippable.
 */
package com.mathworks.installjscommon.services;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.mathworks.installer_login.InstallerLogin;
import com.mathworks.installservicehandler.InstallServiceHandlerClient;
import com.mathworks.matlab_installer.services.UiSession;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The installer's sequencer and sign-in services, as the UI calls them. */
public class LoginAndSequencerServicesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String next(UiSession session, String state) {
        // The reply's nextstate entry is itself a map whose value entry holds the state name.
        return (String) ((Map<?, ?>) session.call("InstallerSequencerServices.getNextStateFromWorkFlow", "currentstate", state).get("nextstate")).get("value");
    }

    @Test
    public void walksTheStateSequenceSkippingWhatTheHandlersMark() throws Exception {
        UiSession silent = new UiSession("matlabroot", tmp.getRoot().getPath(), "mode", "silent");
        assertEquals("Preparation", next(silent, "Init"));
        // A silent session goes from SLA straight to FIK, while the interactive session below goes
        // to Login.
        assertEquals("FIK", next(silent, "SLA"));
        UiSession interactive = new UiSession("matlabroot", tmp.getRoot().getPath());
        assertEquals("Login", next(interactive, "SLA"));
        // Once the activation service is reachable, Login is followed by Build_Installer.
        interactive.context().setActivationServiceReachable(true);
        assertEquals("Build_Installer", next(interactive, "Login"));
    }

    @Test
    public void givesTheEmbeddedLoginInfo() throws Exception {
        // The session is built only so that the static executeService call below runs with a
        // session set up.
        new UiSession("matlabroot", tmp.getRoot().getPath());
        JsonReader reply = new JsonReader(new StringReader(InstallServiceHandlerClient.executeService("InstallerLogin.getInfoToCallEmbeddedLogin", "")));
        reply.setLenient(true);
        // embeddedLoginInfo holds a JSON string, so it is parsed a second time into a map.
        Map<?, ?> info = new Gson().fromJson((String) new Gson().<Map<?, ?>>fromJson(reply, Map.class).get("embeddedLoginInfo"), Map.class);
        assertEquals("http://localhost/embeddedLogin.html?locale=", info.get("endpoint"));
        assertEquals("R2020a", info.get("release"));
        // The transaction id changes between runs, so only its length is checked.
        assertEquals(36, ((String) info.get("transactionId")).length());
    }

    @Test
    public void storesTheLoginInfoOfTheSignedInUser() throws Exception {
        UiSession s = new UiSession("matlabroot", tmp.getRoot().getPath());
        // The starting page is the URL InstallerLogin gives for the frame.
        assertEquals(InstallerLogin.getLoginURLToBeLoadedInIFrame(), s.call("CommonLoginIntegrationServices.getStartingPageForLogin").get("loginURL"));
        Map<String, String> login = new HashMap<>();
        login.put("token", "t");
        login.put("emailAddress", "user@localhost");
        login.put("firstName", "Ada");
        // The login info is passed as a map of strings, and success is reported as the string
        // "true".
        assertEquals("true", s.call("CommonLoginIntegrationServices.storeLoginInfo", "loginInfo", login).get("SUCCESS"));
        assertEquals("t", s.context().getLoginInfo().getToken());
        assertEquals("Ada", s.context().getActivatingAccount().getFirstName());
        // After sign-in the login page is marked to be skipped.
        assertEquals("true", s.call("CommonLoginIntegrationServices.getStartingPageForLogin").get("ShouldSkip"));
        // Without a loginInfo argument, storing fails.
        assertEquals("false", s.call("CommonLoginIntegrationServices.storeLoginInfo").get("SUCCESS"));
    }
}
