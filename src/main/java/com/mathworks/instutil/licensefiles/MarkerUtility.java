package com.mathworks.instutil.licensefiles;

import java.io.IOException;

/**
 * Marks how an installation is licensed.
 */
public interface MarkerUtility {

    void installMarkerFile() throws IOException;
}
