/*
 * Validates an installation folder against products, throwing when it is invalid, and writes
 * version data to a file.
 */
package com.mathworks.install;

import java.io.File;
import java.io.IOException;

public interface InstalledProductDataVersion {

	void validate(
			File installationDir, Product[] fik)
					throws InvalidInstallationFolderException;

	void write(
			File file, Product[] uninstallableProds)
					throws IOException;

}
