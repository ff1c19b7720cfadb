/*
 * Picks a default folder from the products selected for installation.
 */
package com.mathworks.install;

import java.io.File;

public interface DefaultDirectoryProvider {
    File getDefaultDirectory(Product[] productsSelectedForInstallation);
}
