package com.mathworks.instutil.hyperlink;

import com.mathworks.net.hyperlink.HyperlinkProvider;

/**
 * Provides the installation and licensing links, tagged with the identifier of the client that opens them.
 */
public abstract class InstallAndLicensingHyperlinkProvider implements HyperlinkProvider {

    protected abstract String getClientIdentifier();
}
