package com.mathworks.instutil.wizard;

import java.io.IOException;

/**
 * The user's desktop: the system browser.
 */
public interface Desktop {

    boolean isDesktopSupported();

    void openHyperLinkInBrowserWithoutRunningMatlab(String url) throws IOException;
}
