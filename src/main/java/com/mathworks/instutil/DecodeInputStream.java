package com.mathworks.instutil;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Reads the payload of a component archive (.enc). The archives this build installs are stored plain,
 * so decoding passes the bytes through.
 */
public class DecodeInputStream extends FilterInputStream {

    public DecodeInputStream(InputStream in) {
        super(in);
    }
}
