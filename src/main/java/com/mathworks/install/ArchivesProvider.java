/*
 * Resolves a fik string to an array of archive file paths.
 */
package com.mathworks.install;

import java.io.File;

public interface ArchivesProvider {
	public File[] getPathToArchives(final String fik);
}
