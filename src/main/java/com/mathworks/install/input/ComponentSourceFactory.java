/*
 * Creates a ComponentSource from either an archive stream or a manifest stream.
 */
package com.mathworks.install.input;

import java.io.InputStream;

public interface ComponentSourceFactory {

    ComponentSource createArchiveComponentSource(InputStream inputStream);

    ComponentSource createManifestComponentSource(InputStream manifestInputStream);
}
