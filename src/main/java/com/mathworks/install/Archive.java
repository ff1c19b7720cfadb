/*
 * Wraps a parsed ArchiveType together with the URL string it is downloaded from. Name, platform
 * and sizes are read from the ArchiveType, and the URL string is parsed only when asked for.
 */
package com.mathworks.install;

import com.mathworks.install.generated.ArchiveType;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * An installer archive named in the download data, with the URL it is downloaded from.
 */
public final class Archive {
    private final ArchiveType archiveType;
    private final String url;

    public Archive(ArchiveType archiveType, String url) {
        this.archiveType = archiveType;
        this.url = url;
    }

    public String getName() {
        return archiveType.getName();
    }

    public String getPlatform() {
        return archiveType.getPlatform();
    }

    public long getSize() {
        return archiveType.getSize();
    }

    public long getUncompressedSize() {
        return archiveType.getUncompressedSize();
    }

    /**
     * Builds a new URL on each call, so a malformed string fails here rather than in the
     * constructor.
     */
    public URL getArchiveDownloadUrl() throws MalformedURLException {
        return new URL(url);
    }
}
