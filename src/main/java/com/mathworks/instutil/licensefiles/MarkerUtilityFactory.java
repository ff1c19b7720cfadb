package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.InstutilResourceKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Makes the utilities that write the marker file (root/MARKERFILE_PATH/MARKERFILE_NAME, an XML properties file)
 * naming the licensing mode of an installation and the user and host it was activated for.
 * The given properties (system or installer properties) are not needed by these markers.
 */
public final class MarkerUtilityFactory {

    private MarkerUtilityFactory() {
    }

    public static MarkerUtility createFileBasedMarkerUtility(String user, String root, String host, Properties properties) {
        return marker(root, "file", user, host);
    }

    public static MarkerUtility createOnlineMarkerUtility(String user, String root, String host, Properties properties) {
        return marker(root, "online", user, host);
    }

    public static MarkerUtility createMarkerUtilityForComputerBasedLicense(String root, Properties properties) {
        return marker(root, "computer", null, null);
    }

    public static MarkerUtility createOnlineLicensingMarkerUtility(String root, Properties properties) {
        return marker(root, "onlinelicensing", null, null);
    }

    private static MarkerUtility marker(final String root, final String mode, final String user, final String host) {
        return new MarkerUtility() {
            public void installMarkerFile() throws IOException {
                Properties marker = new Properties();
                marker.setProperty("licenseMode", mode);
                if (user != null) {
                    marker.setProperty("user", user);
                }
                if (host != null) {
                    marker.setProperty("host", host);
                }
                File file = new File(new File(root, InstutilResourceKeys.MARKERFILE_PATH.getString()), InstutilResourceKeys.MARKERFILE_NAME.getString());
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    marker.storeToXML(out, null);
                }
            }
        };
    }
}
