/*
 * Runs the download-only workflow through UiSession calls, in the order the UI makes them, against
 * a local DwsStandIn endpoint that serves two products. The getDWSUpdatesForDownloadOnly call is
 * expected to be refused over entitlement. The test therefore fills the session's
 * DownloaderBuilder itself, with a zip of the served folder and a URL provider that points at the
 * endpoint. Product A is then downloaded and compared byte for byte. Product B, whose definition
 * declares a wrong size, must fail with InvalidFileSizeException.
 */
package com.mathworks.matlab_installer.services;

import static com.mathworks.install_impl.InstallerBuilderImplTest.writeProduct;
import static com.mathworks.install_impl.UpdateInstallerModuleTest.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.install.Downloader;
import com.mathworks.install.DownloaderBuilder;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.instutil.InstallerDownloadURLInfo;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.webservices.dws.client.rest.model.EntitledProduct;
import com.mathworks.webservices.dws.standin.DwsStandIn;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The download-only workflow as the UI runs it: the download service refuses the release data; behind that refusal
 * the test hands over the release data, and the components are downloaded from the service stand-in.
 */
public class DownloadOnlyWorkflowTest {

    private static final String ARCH = new PlatformImpl().getArchString();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadsBehindTheRefusedReleaseData() throws Exception {
        final File served = tmp.newFolder("dws");
        for (String name : new String[]{"A", "B"}) {
            // A gets bit 1 and B bit 2, matching the bit numbers given to the entitled products
            // below.
            writeProduct(served, name, name.equals("A") ? 1 : 2, "bin/" + name, 0644);
            // B's definition gives a wrong size for its archive.
            final long size = name.equals("A") ? new File(served, "common/compA.enc").length() : 999;
            final File xml = new File(served, "common/comp" + name + ".xml");
            // Inserts a size element after uncompressedBytes in each component XML; A's is the
            // real length of compA.enc, so only A's archive matches its declared size.
            FileUtils.writeStringToFile(xml, FileUtils.readFileToString(xml, StandardCharsets.UTF_8)
                    .replace("</uncompressedBytes>", "</uncompressedBytes><size>" + size + "</size>"), StandardCharsets.UTF_8);
        }
        final File release = new File(tmp.getRoot(), "release.zip");
        // The zip is made after both XMLs are edited, so the release data carries the declared
        // sizes.
        zip(served, release);
        final DwsStandIn dws = new DwsStandIn(0, served);
        // Points the workflow at the local endpoint through this system property; it is cleared in
        // finally because system properties outlive the test.
        System.setProperty("dws.endpoint", dws.getEndpoint());
        try {
            final File folder = new File(tmp.getRoot(), "download");
            final UiSession s = new UiSession("matlabroot", tmp.getRoot().getAbsolutePath());
            s.call("WorkflowServices.prepareForWorkflowSwitch", "flow", "downloadonlyworkflow");
            s.call("CommonLoginIntegrationServices.storeLoginInfo", "loginInfo", Collections.singletonMap("token", "token"));
            s.call("FolderSelectionDownloadOnlyServices.getDownloadFolderSelectionStateData");
            s.call("FolderSelectionDownloadOnlyServices.validatedDownloadFolder", "downloadfolder", folder.getPath());
            s.call("DownloadPlatformsServices.getDownloadPlatformData");
            s.call("DownloadPlatformsServices.validateDownloadPlatform", "platforms", new String[]{ARCH});
            s.call("DownloadOnlyServices.readArchivesForDownloadOnly");
            final Map<String, Object> refused = s.call("DownloadOnlyServices.getDWSUpdatesForDownloadOnly");
            // The refusal text must mention entitlement, and the whole response is used as the
            // failure message.
            assertTrue(refused.toString(), refused.toString().contains("entitlement"));

            // Behind the refusal: the release data and component URLs the service would have given.
            final DownloaderBuilder builder = (DownloaderBuilder) s.context().getDownloaderBuilder();
            // add ignores registrations, and getURL maps a component name to its .enc file under
            // /common on the endpoint, e.g. compA to /common/compA.enc.
            builder.addDWSReleaseData(release, new ComponentURLProvider() {
                public void add(String name, String version) {
                }

                public String getURL(String name, String version) {
                    return dws.getEndpoint() + "/common/" + name + ".enc";
                }
            });
            // Entitles bits 1 and 2 at version 1.0, so both written products are offered; no
            // installer download URLs are passed.
            final EntitledProduct[] entitled = {new EntitledProduct(), new EntitledProduct()};
            for (int i = 0; i < 2; i++) {
                entitled[i].setBitNumber(i + 1);
                entitled[i].setVersion("1.0");
            }
            s.context().setDownloader(builder.buildDownloader(new InstallerDownloadURLInfo[0], entitled));

            s.call("DownloadOnlyServices.validateDownloadOnlyDWS");
            final List<Map<String, Object>> products = (List<Map<String, Object>>) s.call("DownloadOnlyProductSelectionServices.getDownloadProducts").get("productList");
            assertEquals(2, products.size());
            // Deselecting the second product leaves only A for the first download, whose archive
            // lands under archives/<arch>.
            products.get(1).put("isSelected", false);
            s.call("DownloadOnlyProductSelectionServices.filterDownloadProducts", "productList", products);
            s.call("ConfirmationServices.downloadConfirmationService");
            assertEquals("true", s.call("DownloadOnlyServices.downloadOnly").get("SUCCESS"));
            assertTrue(FileUtils.contentEquals(new File(served, "common/compA.enc"), new File(folder, "archives/" + ARCH + "/compA.enc")));
            s.call("DownloadOnlyServices.openDownloadFolder", "selected", "false");

            products.get(0).put("isSelected", false);
            products.get(1).put("isSelected", true);
            // With only B selected, the downloader is called directly; its proxy flow control
            // answers each method with whether that method is named checkTaskState.
            s.call("DownloadOnlyProductSelectionServices.filterDownloadProducts", "productList", products);
            // B's archive has the wrong size: refused (a flow control that does not retry, to keep the test quick).
            try {
                ((Downloader) s.context().getDownloader()).download(folder, (InstallFlowControlHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{InstallFlowControlHandler.class}, (proxy, method, args) -> method.getName().equals("checkTaskState")));
                fail();
            } catch (IOException e) {
                assertEquals("InvalidFileSizeException", e.getClass().getSimpleName());
            }
        } finally {
            // Stopping the server and clearing the property run even when an assertion fails, so
            // later tests never see a stale endpoint.
            dws.stop();
            System.clearProperty("dws.endpoint");
        }
    }
}
