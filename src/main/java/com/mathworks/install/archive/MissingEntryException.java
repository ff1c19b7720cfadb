/*
 * IOException whose message names the entry an archive lacks, as Missing entry: name.
 */
package com.mathworks.install.archive;

import java.io.IOException;

public final class MissingEntryException extends IOException {
    public MissingEntryException(String entryName) {
        super("Missing entry: " + entryName);
    }
}
