/*
 * Gives the installer client two desktop operations, both backed by one shared static Desktop
 * instance: opening a URL in the system browser and reporting whether desktop services are
 * available. Neither method looks up a session context.
 */
package com.mathworks.installjscommon.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.SharedInstallerServiceContext;
import com.mathworks.instutil.wizard.Desktop;
import com.mathworks.instutil.wizard.DesktopImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains openHyperlinkInBrowser(), isDesktopSupported()
 */

public class OperatingSystemServices extends AbstractServiceContainer<SharedInstallerServiceContext> {

    /**
     * A single static instance serves every call from every session.
     */
    private static final Desktop desktop = new DesktopImpl();

    private static final String SUCCESS = "success";
    private static final String ISDESKTOPSUPPORTED = "isDesktopSupported";

    // Opens the link given in the "url" parameter in the system browser.

    public String openHyperlinkInBrowser(String parameters) {
        Map<String, Object> results = new HashMap<String, Object>();

        // Success is set first and changed to false only if parsing the parameters or opening the
        // link throws, so a failure is reported in the result and never thrown to the caller.
        results.put(SUCCESS, true);

        try {
            Map<String, Object> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameters, String.class);
            String url = (String) params.get("url");
            desktop.openHyperLinkInBrowserWithoutRunningMatlab(url);
        } catch (Exception e) {
            results.put(SUCCESS, false);
        }

        return InstallServiceHandlerUtilities.convertPojoMapToJson(results);
    }

    // Tells the client whether desktop services are available on this system.

    public String isDesktopSupported(String parameters) {
        Map<String, Object> results = new HashMap<String, Object>();
        // There is no try here, so an exception from isDesktopSupported reaches the caller.
        results.put(ISDESKTOPSUPPORTED, desktop.isDesktopSupported());
        return InstallServiceHandlerUtilities.convertPojoMapToJson(results);
    }
}
