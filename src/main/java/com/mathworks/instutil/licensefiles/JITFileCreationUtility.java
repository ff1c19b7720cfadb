package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.LicenseNumberProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Writes the just-in-time activation file root/licenses/jit.properties: the licence number the installation
 * activates for when it first starts. The key the option carries is not stored.
 */
public final class JITFileCreationUtility {

    private JITFileCreationUtility() {
    }

    public static void updateJITFile(String context, String location, LicenseNumberProvider licenseNumberProvider) {
        Properties jit = new Properties();
        jit.setProperty("licenseNumber", licenseNumberProvider.getLicenseNumber());
        File file = new File(new File(location, "licenses"), "jit.properties");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            jit.store(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
