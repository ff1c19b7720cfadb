/*
 * Each service is called by id with name/value pairs, as UiSession sends them, and most checks
 * read the SUCCESS or ShouldSkip string of the reply. The entitlement and activation calls are
 * checked through assertRefused, both before and after the test puts an entitlement and a key into
 * the session context itself. The licence file and the marker file are then read back from the
 * destination folder.
 */
package com.mathworks.matlab_installer.services;

import static com.mathworks.install_impl.InstallerBuilderImplTest.testFik;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.mathworks.matlab_installer.resources.ActivationResourceKeys;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The online workflow's sign-in, entitlement and activation services as the UI calls them: the activation service
 * refuses every request; an empty licence file is refused with the licence error; a licence file the user gives is installed.
 */
public class OnlineActivationServicesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The reply is a failure that carries the activation service's refusal (as message, or as cause of a wrapping error). */
    private static void assertRefused(UiSession s, String service, String... members) {
        // The cast passes the name/value pairs on as the varargs array of UiSession.call.
        final Map<?, ?> reply = s.call(service, (Object[]) members);
        // The service id is the assertion message, so a failure names the service.
        assertEquals(service, "false", reply.get("SUCCESS"));
        // The exception member is matched as one whole string, so the refusal text counts wherever
        // it sits, whether as the message or in a nested cause.
        assertTrue(service, reply.get("exception").toString().contains(ActivationServiceProxy.REFUSED));
    }

    @Test
    public void refusesEveryEntitlementAndActivationAndInstallsTheGivenLicenseFile() throws Exception {
        final File dest = new File(tmp.getRoot(), "dest");
        // enablelnu is turned on and destinationfolder is set; the licence files checked at the
        // end are read from under dest.
        final UiSession s = new UiSession("matlabroot", tmp.getRoot().getPath(), "destinationfolder", dest.getPath(), "enablelnu", "yes");
        s.call("MATLABInstallerInitServices.setWorkflow", "flow", "onlineworkflow");
        s.call("CommonLoginIntegrationServices.storeLoginInfo", "loginInfo", Collections.singletonMap("token", "t"));
        // With a login token stored, the sign-in check reports its page as skipped.
        assertEquals("true", s.call("ActivationServices.checkIfAlreadyLoggedInService").get("ShouldSkip"));
        assertRefused(s, "ActivationServices.getEntitlementService");
        assertRefused(s, "ActivationServices.getEntitlementByAKService", "activation_key", "k");
        assertRefused(s, "EntitlementServices.getEntitlementByIdService");
        assertRefused(s, "EntitlementServices.generateEntitlement");

        // Behind those refusals, the test hands the session an entitlement and a key of its own: activation is refused too.
        s.context().setSelectedEntitlement(new Gson().fromJson("{id:e,admin:true,usernameRequired:true,selectedLockingType:{}}", InstallerEntitlement.class));
        s.context().setValidatedFik(testFik(1));
        // The entitlement set above has id e, admin and usernameRequired set to true, and an empty
        // locking type whose value stays null.
        assertRefused(s, "ActivationServices.canActivateService");
        assertRefused(s, "ActivationServices.checkIfUserNameRequiredService");
        assertRefused(s, "ActivationServices.setActivatingAccountForOthersService", "leuMachineUserName", "other", "leuEmailAddress", "other@localhost");
        assertRefused(s, "ActivationServices.activateOnlineService");
        // These two replies succeed even though every call to the activation service above was
        // refused.
        assertEquals("true", s.call("ActivationStudentServices.setGuiltScreenAcceptedOption").get("SUCCESS"));
        assertEquals("true", s.call("LNUServices.setOnlineLicensing", "activationMode", "online").get("SUCCESS"));

        final File empty = tmp.newFile("empty.lic");
        // An empty file is refused with the licence error title and message from
        // ActivationResourceKeys, not with the activation refusal.
        final Map<?, ?> refused = s.call("ActivationServices.activateUsingALicenseFile", "licensepath", empty.getPath());
        assertEquals("false", refused.get("SUCCESS"));
        final Map<?, ?> error = (Map<?, ?>) refused.get("exception");
        assertEquals(ActivationResourceKeys.LICENSE_ERROR_TITLE.getString(), error.get("title"));
        assertEquals(ActivationResourceKeys.LICENSE_ERROR_MESSAGE.getString(), error.get("message"));

        final File license = new File(tmp.getRoot(), "license.lic");
        final String text = "INCREMENT MATLAB MLM 99 permanent uncounted 0123456789ABCDEF HOSTID=ANY\n";
        FileUtils.writeStringToFile(license, text, StandardCharsets.UTF_8);
        assertEquals("true", s.call("ActivationServices.activateUsingALicenseFile", "licensepath", license.getPath()).get("SUCCESS"));
        // Licences land in dest/licenses. The test assumes no file name and compares the first
        // .lic file it lists.
        final File[] installed = new File(dest, "licenses").listFiles((dir, name) -> name.endsWith(".lic"));
        assertEquals(text, FileUtils.readFileToString(installed[0], StandardCharsets.UTF_8));
        assertEquals("true", s.call("ActivationServices.createMarkerFile").get("SUCCESS"));
        // The marker file is license_info.xml in the same folder and must hold an element whose
        // text is computer.
        assertTrue(FileUtils.readFileToString(new File(dest, "licenses/license_info.xml"), StandardCharsets.UTF_8).contains(">computer<"));
    }
}
