/*
 * Builds an InstallerBuilder through Guice from MATLABInstallerModule plus a small context module,
 * points it at archive folders that writeProduct fills, and installs into and uninstalls from
 * temporary folders. The tests cover a full install with a symbolic-link option and two status
 * observers, a cancelled uninstall, key rejection, a non-zip product archive, a truncated
 * component archive, an unreadable archives folder, disagreeing product definitions and folders
 * the installer refuses to overwrite. A builder reads archives through startReadingArchives and
 * then finishReadingArchives before buildInstaller; the uninstaller's builder reads the installed
 * folder alone.
 */
package com.mathworks.install_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Provides;
import com.google.inject.util.Modules;
import com.mathworks.install.AvailableProduct;
import com.mathworks.install.CorruptedArchivesException;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.InvalidFikException;
import com.mathworks.install.InvalidInstallationFolderException;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.input.InstallationInputFileFactory;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.install_core_common.MATLABInstallConfiguration;
import com.mathworks.install_task.ExceptionHandlerAdapter;
import com.mathworks.install_task.InstallTask;
import com.mathworks.install_task.TaskStatusObserver;
import com.mathworks.install_task.UninstallTask;
import com.mathworks.install_task.command.RequirementsUnix;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.logging.AppLoggerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.Properties;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads an archives folder, installs two products behind a key the test supplies, and uninstalls them.
 */
public class InstallerBuilderImplTest {

    /**
     * Arch string of the running machine, used both in archive folder names and in each
     * definition's platform list, so the written products always fit the current platform.
     */
    private static final String ARCH = new PlatformImpl().getArchString();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The bindings the engine's modules leave to the application; the test folder is the installer root. */
    AbstractModule context() {
        final Properties properties = new Properties();
        properties.setProperty("root", tmp.getRoot().getAbsolutePath());
        return new AbstractModule() {
            @Override
            protected void configure() {
                bind(Properties.class).toInstance(properties);
                // Binding RequirementsUnix, like the POSIX permission checks below, ties these
                // tests to a Unix-like host; Files.getPosixFilePermissions throws
                // UnsupportedOperationException elsewhere.
                bind(InstallerRequirements.class).to(RequirementsUnix.class);
            }

            @Provides
            Machine provideMachine() throws Exception {
                return new MachineInfo(tmp.getRoot().getAbsolutePath());
            }
        };
    }

    InstallerBuilder newBuilder() {
        // A new injector on each call, so builders made here share no injector-scoped objects.
        return Guice.createInjector(context(), new MATLABInstallerModule(new MATLABInstallConfiguration())).getInstance(InstallerBuilder.class);
    }

    InstallerBuilder newBuilder(File archives) throws Exception {
        final InstallerBuilder builder = newBuilder();
        builder.startReadingArchives(new File[]{archives});
        builder.finishReadingArchives();
        return builder;
    }

    @Test
    public void installsAndUninstallsTwoProducts() throws Exception {
        final File archives = tmp.newFolder("archives");
        // A is product 1, the controlling product, and ships an executable script; B ships a plain
        // .m file, so each zip entry's mode can be checked after install.
        writeProduct(archives, "A", 1, "bin/a.sh", 0755);
        writeProduct(archives, "B", 2, "toolbox/b/b.m", 0644);
        final File root = new File(tmp.getRoot(), "installed");
        final AppLogger logger = new AppLoggerImpl();

        // testFik(1, 2) covers both product numbers, so both products are selected.
        final Installer installer = newBuilder(archives).buildInstaller(testFik(1, 2));
        assertEquals(2, installer.getSelectedAvailableProducts().length);
        final InstallOption link = Arrays.stream(installer.getInstallOptions())
                .filter(option -> option.getType() == InstallOptionType.SYMBOLIC_LINK).findFirst().get();
        link.setSelected(true);
        // The option's context is the folder where the install creates the "matlab" link.
        link.setContext(tmp.newFolder("links").getPath());
        final InstallTask install = new InstallTask(installer, root, new ExceptionHandlerAdapter(), logger);
        final PercentRecorder first = new PercentRecorder();
        final PercentRecorder second = new PercentRecorder();
        install.addStatusObserver(first);
        install.addStatusObserver(second);
        // Both observers must see the same final percentage, so every registered observer is
        // notified, not just the first.
        assertTrue(install.call());
        assertTrue(first.percent > 0);
        assertEquals(first.percent, second.percent);
        final File script = new File(root, "bin/a.sh");
        assertEquals("A", FileUtils.readFileToString(script, StandardCharsets.UTF_8));
        // Unix modes come from the zip entries: 0755 grants owner execute, 0644 does not.
        assertTrue(Files.getPosixFilePermissions(script.toPath()).contains(PosixFilePermission.OWNER_EXECUTE));
        assertFalse(Files.getPosixFilePermissions(new File(root, "toolbox/b/b.m").toPath()).contains(PosixFilePermission.OWNER_EXECUTE));
        // The truncated-archive test expects this file absent after a failed install.
        assertTrue(new File(root, "appdata/installedProductData.json").isFile());
        final File matlab = new File(link.getContext(), "matlab");
        // readSymbolicLink reads the target path without following it, so the link passes even
        // though bin/matlab is not among the installed files.
        assertEquals(new File(root, "bin/matlab").getAbsoluteFile().toPath(), Files.readSymbolicLink(matlab.toPath()));

        // the uninstaller reads the installed folder only, and is given the link option
        final Installer uninstaller = newBuilder().buildInstallerForUninstaller(root);
        // The same option object, with its context, tells the uninstaller which links folder to
        // clean.
        uninstaller.setUninstallOptions(link);
        // The one-element array lets the lambda reach the task it is given to; the lambda only
        // runs inside call(), after task[0] is set.
        final UninstallTask[] task = new UninstallTask[1];
        task[0] = new UninstallTask(new ExceptionHandlerAdapter(), logger,
                observers -> uninstaller.uninstall(root, task[0], observers));
        assertTrue(task[0].call());
        assertFalse(script.exists());
        assertFalse(new File(root, "toolbox/b/b.m").exists());
        // isSymbolicLink does not follow the link, so this checks the link itself is gone.
        assertFalse(Files.isSymbolicLink(matlab.toPath()));
    }

    @Test
    public void reportsACancelledUninstall() throws Exception {
        final File archives = tmp.newFolder("archives");
        writeProduct(archives, "A", 1, "bin/a.sh", 0755);
        final File root = new File(tmp.getRoot(), "installed");
        // Only A is installed; the assertion just requires that install to succeed.
        assertTrue(new InstallTask(newBuilder(archives).buildInstaller(testFik(1)), root, new ExceptionHandlerAdapter(), new AppLoggerImpl()).call());

        final Installer uninstaller = newBuilder().buildInstallerForUninstaller(root);
        final UninstallTask[] task = new UninstallTask[1];
        task[0] = new UninstallTask(new ExceptionHandlerAdapter(), new AppLoggerImpl(),
                observers -> uninstaller.uninstall(root, task[0], observers));
        // The observer cancels on its first current-status update, so the uninstall stops after
        // starting and call() must throw InterruptedException rather than return.
        task[0].addStatusObserver(new PercentRecorder() {
            @Override
            public void updateCurrentStatus(String currentStatus) {
                task[0].cancel();
            }
        });
        assertThrows(InterruptedException.class, task[0]::call);
    }

    @Test(expected = InvalidFikException.class)
    public void refusesEveryKey() throws Exception {
        // The archives folder is empty; the key check alone must throw InvalidFikException.
        newBuilder(tmp.newFolder("empty")).validateFik("not-a-key");
    }

    @Test
    public void reportsAProductArchiveThatIsNotAZip() throws Exception {
        final File archives = tmp.newFolder("archives");
        // A .zip file holding plain text must fail reading with a message naming prodC.zip.
        write(new File(archives, "common/prodC.zip"), "not a zip");
        assertTrue(assertThrows(CorruptedArchivesException.class, () -> newBuilder(archives)).getMessage().contains("prodC.zip"));
    }

    @Test
    public void failsTheInstallOnATruncatedComponentArchive() throws Exception {
        final File archives = tmp.newFolder("archives");
        writeProduct(archives, "A", 1, "bin/a.sh", 0755);
        final File enc = new File(archives, "common/compA.enc");
        // Keeps the first half of the component bytes, e.g. 400 become 200; the zip's central
        // directory sits at its end, so it is lost and extraction throws IOException.
        Files.write(enc.toPath(), Arrays.copyOf(Files.readAllBytes(enc.toPath()), (int) enc.length() / 2));
        final File root = new File(tmp.getRoot(), "installed");
        final Installer installer = newBuilder(archives).buildInstaller(testFik(1));
        assertThrows(IOException.class, () -> new InstallTask(installer, root, new ExceptionHandlerAdapter(), new AppLoggerImpl()).call());
        // A failed install leaves no installed product data behind.
        assertFalse(new File(root, "appdata/installedProductData.json").exists());
    }

    @Test
    public void reportsAnArchivesFolderThatCannotBeListed() throws Exception {
        // A dynamic proxy whose every method throws IOException, so reading the archives folder
        // fails as a permission error would.
        final InstallationInputFileFactory unreadable = (InstallationInputFileFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InstallationInputFileFactory.class}, (proxy, method, args) -> { throw new IOException("Permission denied"); });
        // Modules.override swaps only the factory binding; every other binding is as in
        // newBuilder.
        final InstallerBuilder builder = Guice.createInjector(context(), Modules.override(new MATLABInstallerModule(new MATLABInstallConfiguration()))
                .with(binder -> binder.bind(InstallationInputFileFactory.class).toInstance(unreadable))).getInstance(InstallerBuilder.class);
        builder.startReadingArchives(new File[]{tmp.newFolder("archives")});
        // startReadingArchives ran without throwing; the failure surfaces here as
        // CorruptedArchivesException.
        assertThrows(CorruptedArchivesException.class, builder::finishReadingArchives);
    }

    @Test
    public void offersNoProductWhoseCommonAndArchDefinitionsDisagree() throws Exception {
        final File archives = tmp.newFolder("archives");
        writeProduct(archives, "A", 1, "bin/a.sh", 0755);
        writeProduct(archives, "B", 2, "toolbox/b/b.m", 0644);
        final File archPart = new File(archives, ARCH + "/prodB_" + ARCH + ".xml");
        // Only B's arch part moves to version 2.0 while its common part stays 1.0, and although
        // the key covers product 2, B must then not be offered.
        write(archPart, FileUtils.readFileToString(archPart, StandardCharsets.UTF_8).replace("<productVersion>1.0", "<productVersion>2.0"));
        final AvailableProduct[] offered = newBuilder(archives).buildInstaller(testFik(1, 2)).getAvailableProducts();
        assertEquals(1, offered.length);
        assertEquals("A", offered[0].getName());
    }

    @Test
    public void refusesFoldersItCannotInstallOver() throws Exception {
        final File archives = tmp.newFolder("archives");
        writeProduct(archives, "A", 1, "bin/a.sh", 0755);
        final Installer installer = newBuilder(archives).buildInstaller(testFik(1));
        final File root = new File(tmp.getRoot(), "installed");
        // bin/<arch> alone, with no appdata/version.properties, is refused for a missing file
        // list; the expected messages are the resource strings themselves.
        assertTrue(new File(root, "bin/" + ARCH).mkdirs());
        assertEquals(InstallResourceKeys.ERROR_NO_FILE_LIST.getString(),
                assertThrows(InvalidInstallationFolderException.class, () -> installer.checkIfOverwritePossible(root)).getMessage());
        // A version.properties with version 0 turns the refusal into an incompatible file-list
        // version.
        write(new File(root, "appdata/version.properties"), "version=0");
        assertEquals(InstallResourceKeys.ERROR_INCOMPATIBLE_FILE_LIST_VERSION.getString(),
                assertThrows(InvalidInstallationFolderException.class, () -> installer.checkIfOverwritePossible(root)).getMessage());
    }

    /** A key of the test's own, behind the refused key check (test code only). */
    public static ValidatedFik testFik(int... products) {
        // The numbers given become the key's products, e.g. testFik(1, 2) covers A and B as
        // writeProduct numbers them in installsAndUninstallsTwoProducts.
        return new ValidatedFikImpl("test", false, false, false, products);
    }

    /** A product definition (common and arch part), one component definition and its zip with one file. */
    public static void writeProduct(File archives, String name, int number, String path, int mode) throws Exception {
        // Shared by the common and arch definitions so they agree unless a test edits one; only
        // product number 1 is marked controlling, and release family and description are read from
        // InstutilResourceKeys, not fixed in the test.
        final String identity = "<productName>" + name + "</productName><productNumber>" + number + "</productNumber>"
                + "<productBaseCode>" + name + "</productBaseCode><productVersion>1.0</productVersion>"
                + "<isControllingProduct>" + (number == 1) + "</isControllingProduct>"
                + "<releaseFamily>" + InstutilResourceKeys.RELEASE.getString() + "</releaseFamily>"
                + "<releaseDescription>" + InstutilResourceKeys.RELEASE_DESCRIPTION.getString() + "</releaseDescription>"
                + "<platformList><platform>" + ARCH + "</platform></platformList>";
        final String comp = "comp" + name;
        // The product depends on its component by name, version 1.0 and platform, which must match
        // the componentData written below.
        write(new File(archives, "common/prod" + name + ".xml"), "<productData>" + identity + "<dependsOn><c><name>" + comp
                + "</name><version>1.0</version><platform>" + ARCH + "</platform></c></dependsOn></productData>");
        write(new File(archives, ARCH + "/prod" + name + "_" + ARCH + ".xml"),
                "<productAdditionalComps>" + identity + "<dependsOn/></productAdditionalComps>");
        // componentFileName names the .enc zip written next; uncompressedBytes 1 matches
        // one-letter contents such as "A".
        write(new File(archives, "common/" + comp + ".xml"), "<componentData><component><componentName>" + comp
                + "</componentName><componentVersion>1.0</componentVersion><componentBaseName>" + comp
                + "</componentBaseName><componentFileName>" + comp + ".enc</componentFileName><platform>" + ARCH
                + "</platform><uncompressedBytes>1</uncompressedBytes></component></componentData>");
        // Despite the .enc name the file is a plain zip from commons-compress; each entry's Unix
        // mode carries the permission checked after install.
        try (ZipArchiveOutputStream zip = new ZipArchiveOutputStream(new FileOutputStream(new File(archives, "common/" + comp + ".enc")))) {
            final ZipArchiveEntry entry = new ZipArchiveEntry(path);
            entry.setUnixMode(mode);
            zip.putArchiveEntry(entry);
            // The file holds the product name, e.g. "A", which the install test reads back.
            zip.write(name.getBytes(StandardCharsets.UTF_8));
            zip.closeArchiveEntry();
        }
    }

    /** The last percentage a task reported to this observer. */
    static class PercentRecorder implements TaskStatusObserver {
        /**
         * Only the last value is kept; earlier percentages are overwritten.
         */
        int percent;

        /**
         * The text updates are ignored; only percentages are recorded.
         */
        public void updateOverallStatus(String overallStatus) {}
        public void updateCurrentStatus(String currentStatus) {}
        public void updateStatusDetails(String statusDetails) {}
        public void updatePercentComplete(int percentComplete) {
            percent = percentComplete;
        }
    }

    private static void write(File file, String text) throws Exception {
        // writeStringToFile makes missing parent folders such as common/ and the arch folder.
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
    }
}
