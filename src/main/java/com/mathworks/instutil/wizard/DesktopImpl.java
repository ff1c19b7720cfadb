package com.mathworks.instutil.wizard;

import com.mathworks.instutil.PlatformImpl;

import java.io.IOException;
import java.net.URI;

/**
 * Opens links through java.awt.Desktop, or else through the platform's opener (open on the Mac, xdg-open elsewhere).
 */
public class DesktopImpl implements Desktop {

    public boolean isDesktopSupported() {
        return java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE);
    }

    public void openHyperLinkInBrowserWithoutRunningMatlab(String url) throws IOException {
        if (isDesktopSupported()) {
            java.awt.Desktop.getDesktop().browse(URI.create(url));
        } else {
            new ProcessBuilder(new PlatformImpl().isMac() ? "open" : "xdg-open", url).start();
        }
    }
}
