/*
 * Fluent builder: each setter stores a doc root and returns the builder, and build produces the
 * DocFileSystem.
 */
package com.mathworks.install.command.doc.io;

import java.nio.file.Path;

public interface DocFileSystemBuilder {
    DocFileSystemBuilder contentDocRoot(Path contentDocRoot);

    DocFileSystemBuilder destinationDocRoot(Path destinationDocRoot);

    DocFileSystem build();
}
