package com.mathworks.install_core_common.util;

import com.mathworks.instutil.IO;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Texts the installer shows, read from the installer's folder (the working directory).
 */
public final class InstallCoreCommonUtil {

    private InstallCoreCommonUtil() {
    }

    /**
     * @return the text of the software license agreement, license_agreement.txt
     */
    public static String getSLAText(IO io) throws IOException {
        return io.readFileToString(new File(System.getProperty("user.dir"), "license_agreement.txt"));
    }

    /**
     * @return the text of the patents and trademarks notice, patents.txt
     */
    public static String getPatentsAndTrademarksText() throws IOException {
        return new String(Files.readAllBytes(new File(System.getProperty("user.dir"), "patents.txt").toPath()), StandardCharsets.UTF_8);
    }
}
