/*
 * Exercises the installer's utility services through UiSession calls. These cover the license and
 * patent texts read from the working folder, the product list of a folder installed by FIK, and
 * starting MATLAB from a script under bin. They also cover the desktop checks in headless mode and
 * a workflow switch that resets the session context. Each test builds its own session on the
 * temporary folder.
 */
package com.mathworks.installjscommon.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.matlab_installer.services.UiSession;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The installer's utility services, as the UI calls them. */
public class UtilityServicesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTheLicenseAgreementOfTheInstallerFolder() throws Exception {
        FileUtils.writeStringToFile(tmp.newFile("license_agreement.txt"), "agreement", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(tmp.newFile("patents.txt"), "patents", StandardCharsets.UTF_8);
        String workingDirectory = System.getProperty("user.dir");
        // Points user.dir at the folder holding both text files, where the service looks for them.
        // The old value is restored in the finally block.
        System.setProperty("user.dir", tmp.getRoot().getPath());
        try {
            Map<String, Object> texts = new UiSession("matlabroot", tmp.getRoot().getPath()).call("InstallServices.getSLAText");
            assertEquals("agreement", texts.get("SLA_TEXT"));
            assertEquals("patents", texts.get("PATENTS_AND_TRADEMARKS_TEXT"));
        } finally {
            System.setProperty("user.dir", workingDirectory);
        }
    }

    @Test
    public void listsTheProductsOfAnInstalledFolder() throws Exception {
        // Builds a session that already has an installer on the temporary folder.
        UiSession installer = UiSession.withInstaller(tmp.getRoot());
        String dest = new File(tmp.getRoot(), "dest").getPath();
        // The destination folder is validated first, then the products are installed there by FIK.
        installer.call("FolderSelectionServices.validatedFolder", "installFolder", dest);
        installer.call("FikInstallServices.installByFik");

        // A new session rooted at the destination lists what was installed.
        List<Map<String, Object>> products = (List<Map<String, Object>>) new UiSession("matlabroot", dest)
                .call("InstallServices.getInstalledProductList").get("installedProducts");
        // Names are sorted and joined, so the result does not depend on the listing order.
        assertEquals("A B", products.stream().map(p -> (String) p.get("name")).sorted().collect(Collectors.joining(" ")));
    }

    @Test
    public void startsMatlabWhenItIsNotRunning() throws Exception {
        File started = new File(tmp.getRoot(), "started");
        File matlab = new File(tmp.getRoot(), "bin/matlab");
        // MATLAB stand-in: records the command it was started with
        FileUtils.writeStringToFile(matlab, "#!/bin/sh\necho \"$0 $@\" > '" + started + "'\n", StandardCharsets.UTF_8);
        // Without the executable bit the script could not be started.
        matlab.setExecutable(true);

        UiSession s = new UiSession("matlabroot", tmp.getRoot().getPath());
        // No MATLAB process is running yet.
        assertEquals("false", s.call("InstallServices.isMatlabRunning").get("IS_MATLAB_RUNNING"));
        assertEquals("true", s.call("InstallServices.startMATLAB").get("SUCCESS"));
        // startMATLAB returns before the script runs, so the test polls up to 100 times at 100 ms,
        // about 10 seconds in all.
        for (int i = 0; i < 100 && !started.exists(); i++) {
            Thread.sleep(100);
        }
        // The script was started from bin/matlab with the single argument -useStartupFolderPref.
        assertEquals(matlab.getPath() + " -useStartupFolderPref", FileUtils.readFileToString(started, StandardCharsets.UTF_8).trim());
    }

    @Test
    public void reportsNoDesktopWhenHeadless() throws Exception {
        // Headless is set before the session is created, so the desktop is reported as
        // unsupported.
        System.setProperty("java.awt.headless", "true");
        UiSession s = new UiSession("matlabroot", tmp.getRoot().getPath());
        assertEquals(false, s.call("OperatingSystemServices.isDesktopSupported").get("isDesktopSupported"));
        // Opening a link in the browser fails as well, and the failure is reported as a boolean.
        assertEquals(false, s.call("OperatingSystemServices.openHyperlinkInBrowser").get("success"));
    }

    @Test
    public void switchesTheWorkflowWithAClearedContext() throws Exception {
        UiSession s = UiSession.withInstaller(tmp.getRoot());
        // A session built with an installer starts in the FIK workflow.
        assertEquals("fikworkflow", s.call("WorkflowServices.getCurrentWorkflow").get("CURRENT_WORKFLOW"));
        // Switching to the download-only workflow also clears the validated FIK and the installer
        // instance from the context.
        s.call("WorkflowServices.prepareForWorkflowSwitch", "flow", "downloadonlyworkflow");
        assertEquals("downloadonlyworkflow", s.call("WorkflowServices.getCurrentWorkflow").get("CURRENT_WORKFLOW"));
        assertNull(s.context().getValidatedFik());
        assertNull(s.context().getInstallerInstance());
    }
}
