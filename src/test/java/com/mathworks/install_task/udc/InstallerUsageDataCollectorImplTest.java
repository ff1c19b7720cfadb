/*
 * Finishes a silent installer session after adding one product and one panel to its usage data
 * collector. It checks both the XML log file and the events the usage data client recorded. A
 * second session with disableevents set to true must record no events and write no log file.
 * finishSession holds the shared steps and returns the client so each case can inspect it.
 */
package com.mathworks.install_task.udc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.matlab_installer.services.UiSession;
import com.mathworks.webservices.udc.client.UDCClient;
import com.mathworks.webservices.udc.client.UDCClientImpl;
import com.mathworks.webservices.udc.model.Event;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The usage data of a silent session, as its services collect and finish it: written to the dduxLogFile and sent
 * to the usage data service stand-in; with events disabled, neither.
 */
public class InstallerUsageDataCollectorImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesAndSendsTheSessionData() throws Exception {
        // The log sits in a subfolder that does not exist yet.
        final File log = new File(tmp.getRoot(), "ddux/log.xml");
        // A null disableevents value leaves events on.
        final UDCClientImpl sent = finishSession(log, null);
        final String text = FileUtils.readFileToString(log, StandardCharsets.UTF_8);
        // The log must hold the operating system data, the selected product A and the Products
        // panel.
        assertTrue(text, text.contains("<operatingSystemName>") && text.contains("<name>A</name>") && text.contains("<name>Products</name>"));
        boolean xml = false;
        // At least one event must be the XML data event that carries the Products panel.
        for (Event event : sent.getLastEvents().getEvent()) {
            xml |= event.getEventKey().equals("INSTALL_XML_DATA") && event.getEventData().contains("<name>Products</name>");
        }
        assertTrue(xml);

        final File off = new File(tmp.getRoot(), "off.xml");
        // With events disabled the client records nothing and no log file is written.
        assertNull(finishSession(off, "true").getLastEvents());
        assertFalse(off.exists());
    }

    /** A silent session that selected product A on the Products panel, finished. */
    private UDCClientImpl finishSession(File log, String disableEvents) throws Exception {
        // Arguments are given as name and value pairs: root, silent mode, log path and the events
        // flag.
        final UiSession session = new UiSession("matlabroot", tmp.getRoot().getPath(), "mode", "silent", "dduxlogfile", log.getPath(),
                "disableevents", disableEvents);
        final UsageDataCollector collector = session.context().getInstanceFor(UsageDataCollector.class);
        // Product data is keyed by the collector's enum keys. Here it is product A, marked as
        // selected.
        final Map<UsageDataCollectorKey, Object> product = new EnumMap<>(UsageDataCollectorKey.class);
        product.put(UsageDataCollectorKey.PRODUCT_DATA_NAME, "A");
        product.put(UsageDataCollectorKey.PRODUCT_DATA_SELECTED, true);
        collector.addData(UsageDataCollectorKey.PRODUCT_DATA_ADD_PRODUCT_DATA, product);
        // Records the Products panel by name.
        collector.addData(UsageDataCollectorKey.PANEL_DATA_ADD_PANEL_DATA,
                new EnumMap<>(Collections.singletonMap(UsageDataCollectorKey.PANEL_DATA_NAME, "Products")));
        // The concrete client is fetched before the session is finalized, so its last events can
        // be read afterwards.
        final UDCClientImpl client = (UDCClientImpl) session.context().getInstanceFor(UDCClient.class);
        // Finalizing the session writes the log and sends the events, unless they are disabled.
        session.call("MATLABInstallerInitServices.finalizeSession");
        return client;
    }
}
