package com.mathworks.instutil;

import java.util.Properties;

/**
 * The libraries it would load exist only on Windows; here it loads nothing.
 */
public class MWNativeLibraryLoaderImpl implements MWNativeLibraryLoader {

    public MWNativeLibraryLoaderImpl(Properties tokensMap, Platform platform) {
    }
}
