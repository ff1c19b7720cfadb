/*
 * Runs the post-install commands of a MATLAB installer injector with online licensing turned on.
 * It checks that the log gains the line reporting that the desktop services were installed. The
 * properties passed to the injector hold the root folder and the licensing flag, and the machine
 * is read from the same temporary folder.
 */
package com.mathworks.install_impl.command;

import static org.junit.Assert.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provides;
import com.mathworks.install.CommandContainer;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.command.Command;
import com.mathworks.install_core_common.MATLABInstallConfiguration;
import com.mathworks.install_impl.MATLABInstallerModule;
import com.mathworks.install_task.command.RequirementsUnix;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DesktopServiceSetupCommandTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** With online licensing the post-install commands set up the desktop services through the native library (stand-in). */
    @Test
    public void setsUpDesktopServicesWithOnlineLicensing() throws Exception {
        final Properties properties = new Properties();
        // The install root and the online licensing flag reach the module through this bound
        // Properties instance.
        properties.setProperty("root", tmp.getRoot().getAbsolutePath());
        properties.setProperty("onlineLicensing", "true");
        final Injector injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(Properties.class).toInstance(properties);
                // Uses the Unix requirements for the installer.
                bind(InstallerRequirements.class).to(RequirementsUnix.class);
            }

            @Provides
            Machine provideMachine() throws Exception {
                // Machine information is read from the temporary root.
                return new MachineInfo(tmp.getRoot().getAbsolutePath());
            }
        }, new MATLABInstallerModule(new MATLABInstallConfiguration()));
        final File log = new File(injector.getInstance(AppLogger.class).getPath());
        // The log may already hold text, so only what the commands append after this length is
        // searched.
        final long before = log.length();
        // No install options are passed. Each post-install command is run with the host
        // architecture, the temporary root and a null third argument.
        for (Command command : injector.getInstance(CommandContainer.class).getPostInstallCommandsNextGen(new InstallOption[0])) {
            command.execute(new PlatformImpl().getArchString(), tmp.getRoot(), null);
        }
        // Looks for the completion message only in the newly written part of the log.
        assertTrue(FileUtils.readFileToString(log, StandardCharsets.UTF_8).substring((int) before)
                .contains("Completed installing MathWorks desktop services"));
    }
}
