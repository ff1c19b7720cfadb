/*
 * Callback told of each content directory found to hold a doc set item during a walk.
 */
package com.mathworks.install.command.doc.io;

import java.io.IOException;

public interface DocSetItemDirectoryObserver {
    void foundDocSetPath(ContentPath path) throws IOException;
}
