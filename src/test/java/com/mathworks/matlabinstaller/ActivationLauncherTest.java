/*
 * Runs ActivationLauncher.main with command-line arguments and checks what it prints to standard
 * error. With -root pointing at a stored configuration it prints the activation service's refusal;
 * without -root it prints nothing.
 */
package com.mathworks.matlabinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mathworks.install_core_common.MATLABInstallConfiguration;
import com.mathworks.matlab_installer.MATLABInstallerConfigurationPeristenceImpl;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ActivationLauncherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Loads the configuration an install stored and activates through it: the activation stand-in refuses. */
    @Test
    public void activatesThroughStoredConfigurationAndIsRefused() throws Exception {
        final File root = tmp.getRoot();
        // A default configuration is stored in root so that the launcher has one to load through
        // -root.
        new MATLABInstallerConfigurationPeristenceImpl().write(new MATLABInstallConfiguration(), root);
        assertEquals(ActivationServiceProxy.REFUSED, launch("-key", "KEY", "-email", "user@localhost", "-token", "TOKEN", "-root", root.getPath()));
        // The refused activation leaves no licenses folder behind.
        assertFalse(new File(root, "licenses").exists());
    }

    /** Without a root the default configuration is used, which does nothing. */
    @Test
    public void fallsBackToDefaultConfigurationWithoutRoot() {
        assertEquals("", launch("-key", "KEY"));
    }

    private static String launch(String... args) {
        // System.err is swapped for an auto-flushing buffer and restored in finally, so later
        // tests keep the real stream even if main throws.
        final PrintStream err = System.err;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            ActivationLauncher.main(args);
        } finally {
            System.setErr(err);
        }
        // The output is trimmed so that a trailing line break does not affect the comparisons.
        return out.toString().trim();
    }
}
