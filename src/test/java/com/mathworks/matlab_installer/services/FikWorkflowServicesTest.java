/*
 * Drives the interactive file-installation-key workflow through UiSession, one service call at a
 * time in the UI's order, and checks the JSON each call returns. Separate tests cover sequencer
 * navigation, folder proposal and validation, product selection with its dependencies and size,
 * and the install with its options, confirmation and license agreement. A last test covers option
 * handling for an installer rebuilt with an extra product. Most tests start from
 * UiSession.withInstaller over the temporary folder and read state back through s.context(). The
 * install test ends by finalizing the session, after which its context is gone.
 */
package com.mathworks.matlab_installer.services;

import static com.mathworks.install_impl.InstallerBuilderImplTest.testFik;
import static com.mathworks.install_impl.InstallerBuilderImplTest.writeProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.installjscommon.ExitStatus;
import com.mathworks.installservicehandler.context.ServiceContextManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The interactive file-installation-key workflow, service by service as the UI calls it. */
public class FikWorkflowServicesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void navigatesTheWorkflowOfStateTransitionJson() throws Exception {
        UiSession s = new UiSession("matlabroot", tmp.getRoot().getPath());
        s.call("MATLABInstallerInitServices.setWorkflow", "flow", "fikworkflow");
        s.call("SequencerServices.initWorkflow", "workflowid", "FikWorkflow");
        // Each getNextState call advances one state: FIK first, then FinishReadingArchives.
        assertEquals("FIK", s.call("SequencerServices.getNextState").get("NEXT_STATE"));
        assertEquals("FinishReadingArchives", s.call("SequencerServices.getNextState").get("NEXT_STATE"));
        // A jump ahead to ProductSelection is accepted, while a jump to Login answers with an
        // empty NEXT_STATE rather than an error.
        assertEquals("ProductSelection", s.call("SequencerServices.goToState", "state", "ProductSelection").get("NEXT_STATE"));
        assertEquals("", s.call("SequencerServices.goToState", "state", "Login").get("NEXT_STATE"));

        List<Map<String, Object>> nav = (List<Map<String, Object>>) s.call("NavigationServices.getNavData").get("NAV_DATA");
        // Five navigation entries in this order; after the jump, Fik is complete, Products is
        // current and Options is disabled.
        assertEquals("Fik FolderFik Products Options Confirmation", nav.stream().map(n -> (String) n.get("navid")).collect(Collectors.joining(" ")));
        assertEquals(true, nav.get(0).get("isComplete"));
        assertEquals(true, nav.get(2).get("isCurrent"));
        assertEquals(true, nav.get(3).get("isDisabled"));
    }

    @Test
    public void proposesValidatesAndKeepsTheFolder() throws Exception {
        UiSession s = UiSession.withInstaller(tmp.getRoot());
        Map<String, Object> data = s.call("FolderSelectionServices.getFolderSelectionStateData");
        // The default folder is a fixed path, and before any validation the install folder equals
        // it.
        assertEquals("/usr/local/MATLAB/R2020a", data.get("defaultFolder"));
        assertEquals(data.get("defaultFolder"), data.get("installFolder"));

        // A path beneath a regular file cannot be created, which produces the failure message
        // checked below with the full path.
        String unusable = new File(tmp.newFile("file"), "MATLAB").getPath();
        Map<String, Object> refused = s.call("FolderSelectionServices.validatedFolder", "installFolder", unusable);
        assertEquals("false", refused.get("SUCCESS"));
        assertEquals("Unable to create the folder " + unusable + ".", ((Map<?, ?>) refused.get("exception")).get("message"));

        Locale locale = Locale.getDefault();
        // Under tr-TR, Java maps a lower-case i to a dotted capital when changing case, yet the
        // folder named Install must still validate; the default locale is JVM-wide, so it is
        // restored in finally.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            String install = new File(tmp.getRoot(), "Install").getPath();
            assertEquals("true", s.call("FolderSelectionServices.validatedFolder", "installFolder", install).get("SUCCESS"));
        } finally {
            Locale.setDefault(locale);
        }

        String dest = new File(tmp.getRoot(), "dest").getPath();
        assertEquals("true", s.call("FolderSelectionServices.validatedFolder", "installFolder", dest).get("SUCCESS"));
        // Once the folder is kept, the source is reported compatible, and after
        // validateFolderAfter the context's destination equals the last validated path.
        assertEquals("false", s.call("FolderSelectionServices.checkIfIncompatibleUpdateSource").get("incompatibleUpdateSource"));
        assertEquals("true", s.call("FolderSelectionServices.validateFolderAfter").get("SUCCESS"));
        assertEquals(dest, s.context().getDestinationFolder());
    }

    @Test
    public void selectsProductsWithTheirDependenciesAndSize() throws Exception {
        UiSession s = UiSession.withInstaller(tmp.getRoot());
        s.call("FolderSelectionServices.validatedFolder", "installFolder", tmp.newFolder("dest").getPath());
        s.call("LoadFileListDataServices.loadFileListData");
        List<Map<String, Object>> products = (List<Map<String, Object>>) s.call("ProductSelectionServices.getProducts").get("productList");
        // Both products come back selected by default, A first and then B.
        assertEquals(Arrays.asList("A", true, "B", true), Arrays.asList(products.get(0).get("name"), products.get(0).get("isSelected"),
                products.get(1).get("name"), products.get(1).get("isSelected")));

        s.call("CommonLoginIntegrationServices.storeLoginInfo", "loginInfo", Collections.singletonMap("emailAddress", "user@localhost"));
        assertEquals("false", s.call("ProductSelectionServices.getDefaultProducts").get("SUCCESS"));

        products.get(0).put("isSelected", false);
        // With A deselected, B's dependency on A is reported: A is listed under
        // missing_controlling_products and SUCCESS is false.
        Map<String, Object> missing = s.call("ProductSelectionServices.validateProductDependencies", "productList", products);
        assertEquals("false", missing.get("SUCCESS"));
        assertEquals("A", ((List<Map<?, ?>>) missing.get("missing_controlling_products")).get(0).get("name"));
        assertEquals("true", s.call("ProductSelectionServices.checkIncompatibleProducts").get("SUCCESS"));
        products.get(0).put("isSelected", true);
        assertEquals("true", s.call("ProductSelectionServices.filterProducts", "productList", products).get("SUCCESS"));
        assertEquals("true", s.call("ProductSelectionServices.calculateSize").get("SUCCESS"));
        // With both products selected, calculateSize gives an installation size of 0.02, compared
        // with zero tolerance.
        assertEquals(0.02, s.context().getInstallationSize(), 0);
    }

    @Test
    public void installsAfterOptionsConfirmationAndLicenseAgreement() throws Exception {
        UiSession s = UiSession.withInstaller(tmp.getRoot());
        // A regular file named bin inside the destination blocks A's bin folder, so the first
        // installByFik fails with an SIA-typed Installation Error.
        File blocked = new File(tmp.newFolder("blocked"), "bin");
        blocked.createNewFile();
        s.call("FolderSelectionServices.validatedFolder", "installFolder", blocked.getParent());
        Map<?, ?> failure = (Map<?, ?>) s.call("FikInstallServices.installByFik").get("exception");
        assertEquals(Arrays.asList("Installation Error", "SIA"), Arrays.asList(failure.get("title"), failure.get("errorType")));

        File dest = new File(tmp.getRoot(), "dest");
        s.call("FolderSelectionServices.validatedFolder", "installFolder", dest.getPath());
        s.call("ProductSelectionServices.getProducts");
        // ShouldSkip is absent until setAgreeToLicense records the agreement, after which the
        // check answers "true".
        assertNull(s.call("CheckAgreeToLicenseService.checkAgreeToLicense").get("ShouldSkip"));
        s.call("CheckAgreeToLicenseService.setAgreeToLicense");
        assertEquals("true", s.call("CheckAgreeToLicenseService.checkAgreeToLicense").get("ShouldSkip"));

        Map<String, Object> options = s.call("InstallOptionsServices.getInstallOptions");
        ((Map<String, Object>) options.get("user_experience")).put("selected", true);
        // Ticking user_experience in the returned options and sending them back makes the
        // context's user experience flag selected.
        assertEquals("true", s.call("InstallOptionsServices.updateInstallOptions", options).get("SUCCESS"));
        assertTrue(s.context().getUserExperiencePojo().isSelected());

        Map<String, Object> confirmation = s.call("ConfirmationServices.installConfirmationService");
        assertEquals(dest.getPath(), ((Map<?, ?>) confirmation.get("destination")).get("confirmationValue"));
        // Confirmation reports the validated destination and counts the products as "2 of 2".
        assertEquals("2 of 2 products", ((Map<?, ?>) confirmation.get("products")).get("confirmationValue"));

        assertEquals("true", s.call("FikInstallServices.installByFik").get("SUCCESS"));
        assertTrue(new File(dest, "bin/a.sh").isFile() && new File(dest, "toolbox/b/b.m").isFile());
        assertEquals("true", s.call("SetupNotesServices.getSetupNotes").get("SUCCESS"));
        s.call("InstallServices.setExitStatus", "exitStatus", "success");
        assertEquals(ExitStatus.SUCCESS, s.context().getExitStatus());

        assertEquals("true", s.call("MATLABInstallerInitServices.finalizeSession").get("SUCCESS"));
        // finalizeSession removes the context, so the session id no longer resolves.
        assertNull(ServiceContextManager.getContext(s.id));
    }

    @Test
    public void keepsTheOptionsOfAPolyspaceInstall() throws Exception {
        // Writes a third product P at bit 164 under matlabroot/archives before the session is
        // built.
        writeProduct(new File(tmp.getRoot(), "matlabroot/archives"), "P", 164, "polyspace/bin/p.sh", 0755);
        UiSession s = UiSession.withInstaller(tmp.getRoot());
        // The key is replaced with testFik(1, 164) and the installer instance is cleared, so
        // buildInstaller has to build it again.
        s.context().setValidatedFik(testFik(1, 164));
        s.context().setInstallerInstance(null);
        s.call("MatlabInstallerServices.buildInstaller");
        Map<String, Object> options = s.call("InstallOptionsServices.getInstallOptions");
        // Sending the options back unchanged must succeed for this installer.
        assertEquals("true", s.call("InstallOptionsServices.updateInstallOptions", options).get("SUCCESS"));
    }
}
