/*
 * Runs the licence-manager workflow through UiSession service calls on a temporary matlabroot that
 * holds the Network License Manager and a product B. It checks three things: only the licence
 * manager is offered, a given licence file reaches the install options and is copied into the
 * install folder, and a missing file is refused by name.
 */
package com.mathworks.matlab_installer.services;

import static com.mathworks.install_impl.InstallerBuilderImplTest.writeProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The licence-manager workflow as the UI runs it: the installer offers the licence manager, a licence file is required and installed. */
public class LicenseManagerWorkflowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void buildsTheLicenseManagerAndChecksTheLicenseFile() throws Exception {
        final File root = tmp.newFolder("matlabroot");
        // B is written too, so the later check for a single offered product shows that this
        // workflow leaves B out.
        writeProduct(new File(root, "archives"), "Network License Manager", 0, "etc/lmstart", 0755);
        writeProduct(new File(root, "archives"), "B", 2, "toolbox/b/b.m", 0644);
        final UiSession s = new UiSession("matlabroot", root.getPath());
        s.call("MATLABInstallerInitServices.setWorkflow", "flow", "licensemanagerworkflow");
        s.call("InstallServices.readArchives");
        s.call("MatlabInstallerServices.buildInstaller");
        // The installer is read from the session's context after buildInstaller, since the replies
        // are JSON maps and carry no installer object.
        final Installer installer = (Installer) s.context().getInstallerInstance();
        final AvailableProduct[] offered = installer.getAvailableProducts();
        assertEquals(1, offered.length);
        assertEquals("Network License Manager", offered[0].getName());
        assertEquals("true", s.call("MatlabInstallerServices.checkArchives").get("SUCCESS"));
        // ShouldSkip comes back as the string false, so the licence file page is shown in this
        // workflow.
        assertEquals("false", s.call("LicenseFileSelectionServices.getLicenseFileSelectionStateData").get("ShouldSkip"));

        final File license = new File(tmp.getRoot(), "license.dat");
        // The text has three licence lines: server, daemon and increment. The exact text is
        // compared twice below, once as an install option's context and once as the installed
        // file.
        final String text = "SERVER lmhost 0123456789ab 27000\nDAEMON MLM\nINCREMENT MATLAB MLM 99 permanent 1 0123456789ABCDEF\n";
        FileUtils.writeStringToFile(license, text, StandardCharsets.UTF_8);
        assertEquals("true", s.call("LicenseFileSelectionServices.validatedLicenseFile", "licensepath", license.getPath()).get("SUCCESS"));
        assertTrue(Arrays.stream(installer.getInstallOptions()).map(InstallOption::getContext).anyMatch(text::equals));
        final File dest = new File(tmp.getRoot(), "dest");
        // The reply is not checked; the call sets the install folder in which etc/license.dat is
        // looked for after installByFik.
        s.call("FolderSelectionServices.validatedFolder", "installFolder", dest.getPath());
        assertEquals("true", s.call("InstallOptionsServices.getInstallOptions").get("ShouldSkip"));
        assertEquals("true", s.call("FikInstallServices.installByFik").get("SUCCESS"));
        assertEquals(text, FileUtils.readFileToString(new File(dest, "etc/license.dat"), StandardCharsets.UTF_8));

        // none.dat is never created under matlabroot, so validation must fail and the error
        // message must name the file.
        final Map<?, ?> missing = s.call("LicenseFileSelectionServices.validatedLicenseFile", "licensepath", root.getPath() + "/none.dat");
        assertEquals("false", missing.get("SUCCESS"));
        assertTrue(((String) ((Map<?, ?>) missing.get("exception")).get("message")).contains("none.dat"));
    }
}
