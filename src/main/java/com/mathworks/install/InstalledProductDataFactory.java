/*
 * Builds InstalledProductData for an installation directory from product and component containers,
 * and creates InstalledProductDataVersion objects.
 */
package com.mathworks.install;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public interface InstalledProductDataFactory {

    InstalledProductData createInstalledProductData(
            File installationDirectory, ProductContainer productContainer,
            ComponentContainer componentContainer)
            throws IOException, ExecutionException, XMLParseException,
                    InterruptedException;

    InstalledProductDataVersion createInstalledProductDataVersion();

}
