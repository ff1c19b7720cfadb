package com.mathworks.net.hyperlink;

/**
 * Provides the web links the installer shows.
 */
public interface HyperlinkProvider {
}
