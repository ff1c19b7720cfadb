/*
 * Builds a version 1 install of product A in a temporary folder, then runs a full update against a
 * local download service. It writes the update's definitions and data into a served folder, zips
 * the definitions, lists that zip in updates.txt, and starts DwsStandIn on the folder. An injector
 * assembled from the update modules downloads the zip and reads it. It computes the changed
 * components and products, then loads the installed file lists and runs the update task. The final
 * assertions check each of the three kinds of change, plus the manifest written for the added
 * component. The endpoint system property is set only while the service runs.
 */
package com.mathworks.install_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.ProductCorrelator;
import com.mathworks.install.UpdateComponentContainer;
import com.mathworks.install.UpdateProductContainer;
import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.install_core_common.MATLABInstallConfiguration;
import com.mathworks.install_task.ExceptionHandlerAdapter;
import com.mathworks.install_task.InstallTask;
import com.mathworks.install_task.UpdateTask;
import com.mathworks.install_task.udc.UpdateInstallerUsageDataCollectorModule;
import com.mathworks.instutil.DefaultSecurityOverrideImpl;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.FolderUtilsImpl;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.SecurityOverride;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.logging.AppLoggerImpl;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.dws.standin.DwsStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Installs a product, then updates it from the update data the download service stand-in lists: one component
 * replaced, one added, one removed.
 */
public class UpdateInstallerModuleTest {

    /**
     * Every component, product and platform list uses the host architecture, so the installer
     * accepts them on the machine running the test.
     */
    private static final String ARCH = new PlatformImpl().getArchString();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void updatesAnInstalledFolder() throws Exception {
        final File root = new File(tmp.getRoot(), "installed");
        final File archives = tmp.newFolder("archives");
        // Version 1 has components a, b and version_info. Each has one file with its text.
        writeProduct(archives, "a 1 toolbox/a/a.m old", "b 1 toolbox/b/b.m b", "version_info 1 VersionInfo.xml base");
        // Reuses InstallerBuilderImplTest's builder setup. It shares this test's temporary folder
        // so both tests write under the same root.
        final InstallerBuilderImplTest base = new InstallerBuilderImplTest();
        base.tmp = tmp;
        // Installs version 1 into root. call() must return true.
        assertTrue(new InstallTask(base.newBuilder(archives).buildInstaller(InstallerBuilderImplTest.testFik(1)), root,
                new ExceptionHandlerAdapter(), new AppLoggerImpl()).call());
        assertTrue(new File(root, "toolbox/b/b.m").isFile());

        // The update: a replaced, c added, b removed, as the delta data says.
        final File served = tmp.newFolder("dws");
        final File update = new File(served, "update");
        // Version 2 changes a's text to "new", adds c, and sets VersionInfo.xml to "update1". It
        // leaves b out.
        writeProduct(update, "a 2 toolbox/a/a.m new", "c 2 toolbox/c/c.m c", "version_info 2 VersionInfo.xml update1");
        // Product A keeps a and version_info, gains c and loses b.
        write(new File(update, "common/product_data.json"), "{products:{A:{components:[a,version_info],gain:[c],loss:[b]}}}");
        // Each component, including the removed b, is listed with the single common package from
        // PKG.
        write(new File(update, "common/component_data.json"), "{components:{a:" + PKG + ",b:" + PKG + ",c:" + PKG + ",version_info:" + PKG + "}}");
        // The delta template is for one file of the common package. It gives one new entry and one
        // old entry, both of size 3.
        final String changed = "{common:{'%s':{new:{size:3,csum:n,time:2},old:[{size:3,csum:o,time:1}]}}}";
        // Only a and version_info get file deltas, since each of them replaces one existing file.
        write(new File(update, "common/delta_data.json"), "{components:{a:" + String.format(changed, "toolbox/a/a.m")
                + ",version_info:" + String.format(changed, "VersionInfo.xml") + "}}");
        // The zip holds only the XML and JSON files. The .enc archives stay under update/common
        // and are fetched one by one through getURL below.
        zip(update, new File(served, "update1.zip"));
        // Lists one update for release R2020a, whose archive is update1.zip.
        write(new File(served, "updates.txt"), "R2020a R2020a_Update_1 update1.zip");

        // Serves the files under served. Its endpoint is what dws.endpoint and getURL point to.
        final DwsStandIn dws = new DwsStandIn(0, served);
        // Set before the injector and the client at 131 are built. It is cleared in the finally
        // block so it does not leak into other tests.
        System.setProperty("dws.endpoint", dws.getEndpoint());
        try {
            // base.context() supplies the install setup, and the two modules supply the update and
            // usage data bindings. The lambda adds the remaining bindings.
            final Injector injector = Guice.createInjector(base.context(), new UpdateInstallerModule(new MATLABInstallConfiguration()),
                    new UpdateInstallerUsageDataCollectorModule(),
                    // what the update application binds
                    binder -> {
                        binder.bind(InstallConfigurationPersistence.class).to(InstallConfigurationPersistenceImpl.class);
                        binder.bind(ProductCorrelator.class).to(DefaultProductCorrelatorImpl.class);
                        binder.bind(FolderUtils.class).to(FolderUtilsImpl.class);
                        binder.bind(SecurityOverride.class).to(DefaultSecurityOverrideImpl.class);
                        binder.bind(AppLogger.class).toInstance(new AppLoggerImpl());
                        // Any injected File resolves to the temporary root.
                        binder.bind(File.class).toInstance(tmp.getRoot());
                    });
            // Queries the service for the release named in the product identity. It takes the URL
            // of the first release data of the first update, which is update1.zip.
            final URL url = new URL(new DWSRestClientProxy().getAvailableUpdates("en_US", "test", InstutilResourceKeys.RELEASE.getString())
                    .getUpdateRelease().get(0).getReleaseDatas().getReleaseData().get(0).getUrl());
            final File updateData = new File(tmp.getRoot(), "update1.zip");
            // Downloads update1.zip into the temporary root with the injected downloader and proxy
            // configuration.
            injector.getInstance(Downloader.class).download(injector.getInstance(ProxyConfiguration.class), url, updateData);
            final InstallerBuilder builder = injector.getInstance(InstallerBuilder.class);
            // Reads the definitions from the downloaded zip. add ignores each component.
            builder.startReadingDWSArchives(updateData, new ComponentURLProvider() {
                public void add(String name, String version) {
                }

                public String getURL(String name, String version) {
                    // Maps a component name to its archive under update/common. For example,
                    // a_common gives <endpoint>/update/common/a_common.enc, the file writeProduct
                    // wrote.
                    return dws.getEndpoint() + "/update/common/" + name + ".enc";
                }
            });
            // The updated components are computed first, then the products, then the installed
            // file lists are loaded. All of this happens before the update installer is built from
            // the builder's state.
            injector.getInstance(UpdateComponentContainer.class).computeUpdatedComponents();
            injector.getInstance(UpdateProductContainer.class).computeUpdatedProducts();
            builder.loadFileListData(root);
            // Updates root in place, using a separate downloads folder. call() must return true.
            assertTrue(new UpdateTask(builder.buildInstallerForUpdates(), root, tmp.newFolder("downloads"), new ExceptionHandlerAdapter(),
                    injector.getInstance(AppLogger.class), new PlatformImpl()).call());
        } finally {
            dws.stop();
            System.clearProperty("dws.endpoint");
        }
        // a was replaced, c was added, VersionInfo.xml was updated and b was removed, as the
        // product and delta data said.
        assertEquals("new", FileUtils.readFileToString(new File(root, "toolbox/a/a.m"), StandardCharsets.UTF_8));
        assertEquals("c", FileUtils.readFileToString(new File(root, "toolbox/c/c.m"), StandardCharsets.UTF_8));
        assertEquals("update1", FileUtils.readFileToString(new File(root, "VersionInfo.xml"), StandardCharsets.UTF_8));
        assertFalse(new File(root, "toolbox/b/b.m").exists());
        // The added component gets a manifest named after the component and its version.
        assertTrue(new File(root, "appdata/files/c_common 2_manifest.json").isFile());
    }

    /**
     * One package named common, with nothing gained or lost.
     */
    private static final String PKG = "{pkgs:[common],gain:[],loss:[]}";

    /** Product A (number 1) and its components, each "name version path text": name_common, an archive with one file. */
    private static void writeProduct(File dir, String... components) throws Exception {
        // The product identity is shared by the common definition and the per-platform definition.
        // Its release comes from the same resource key that the update query at 131 uses.
        final String identity = "<productName>A</productName><productNumber>1</productNumber><productBaseCode>A</productBaseCode>"
                + "<productVersion>1.0</productVersion><isControllingProduct>true</isControllingProduct>"
                + "<releaseFamily>" + InstutilResourceKeys.RELEASE.getString() + "</releaseFamily>"
                + "<releaseDescription>" + InstutilResourceKeys.RELEASE_DESCRIPTION.getString() + "</releaseDescription>"
                + "<platformList><platform>" + ARCH + "</platform></platformList>";
        String dependsOn = "";
        for (String component : components) {
            // Splits on spaces, so the text may not contain one. For example, "a 1 toolbox/a/a.m
            // old" gives name a_common, version 1, path toolbox/a/a.m and text old.
            final String[] c = component.split(" ");
            final String name = c[0] + "_common";
            // Adds one dependency per component, with its version and the host platform.
            dependsOn += "<c><name>" + name + "</name><version>" + c[1] + "</version><platform>" + ARCH + "</platform></c>";
            // The definition of a single component points to its .enc archive and declares 1
            // uncompressed byte.
            write(new File(dir, "common/" + name + ".xml"), "<componentData><component><componentName>" + name
                    + "</componentName><componentVersion>" + c[1] + "</componentVersion><componentBaseName>" + name
                    + "</componentBaseName><componentFileName>" + name + ".enc</componentFileName><platform>" + ARCH
                    + "</platform><uncompressedBytes>1</uncompressedBytes></component></componentData>");
            // The .enc file is a zip with one entry at the given path, holding the given text.
            try (ZipArchiveOutputStream zip = new ZipArchiveOutputStream(new FileOutputStream(new File(dir, "common/" + name + ".enc")))) {
                zip.putArchiveEntry(new ZipArchiveEntry(c[2]));
                zip.write(c[3].getBytes(StandardCharsets.UTF_8));
                zip.closeArchiveEntry();
            }
        }
        // The common product definition lists every component as a dependency.
        write(new File(dir, "common/prodA.xml"), "<productData>" + identity + "<dependsOn>" + dependsOn + "</dependsOn></productData>");
        // The per-platform definition has the same identity and no dependencies of its own.
        write(new File(dir, ARCH + "/prodA_" + ARCH + ".xml"), "<productAdditionalComps>" + identity + "<dependsOn/></productAdditionalComps>");
    }

    /** The definitions and data files of the folder (not the component archives) in one zip. */
    public static void zip(File dir, File target) throws Exception {
        try (ZipArchiveOutputStream zip = new ZipArchiveOutputStream(new FileOutputStream(target))) {
            // Recurses into subfolders and keeps only files ending in xml or json.
            for (File file : FileUtils.listFiles(dir, new String[]{"xml", "json"}, true)) {
                // Entry names are relative to dir, for example common/prodA.xml.
                zip.putArchiveEntry(new ZipArchiveEntry(dir.toPath().relativize(file.toPath()).toString()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeArchiveEntry();
            }
        }
    }

    private static void write(File file, String text) throws Exception {
        // Commons IO creates the missing parent folders, such as common/ or the architecture
        // folder.
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
    }
}
