package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The release of an installation, read from the VersionInfo.xml in its root
 * (installed by the version_info_common component): its release and description elements.
 */
public final class VersionInfo {
    private static final String VERSION_INFO_FILE = "VersionInfo.xml";

    private VersionInfo() {
    }

    /**
     * @return release and description joined by '_', blanks turned into '_' (R2020a_Update_1), or "" when the folder holds no release
     */
    public static String getCurrentUpdateLevel(String root) {
        String release = getRelease(root);
        String description = getDescription(root).trim().replaceAll("\\s", "_");
        if (release.isEmpty() || description.isEmpty()) {
            return release;
        }
        return release + "_" + description;
    }

    public static String getUpdateLevelForDWS(String root) {
        return getCurrentUpdateLevel(root);
    }

    public static String getRelease(String root) {
        return readElement(root, "release");
    }

    public static String getDescription(String root) {
        return readElement(root, "description");
    }

    public static boolean isPrerelease(String description) {
        return description.toLowerCase().contains("prerelease");
    }

    private static String readElement(String root, String element) {
        File file = new File(root, VERSION_INFO_FILE);
        if (!file.isFile()) {
            return "";
        }
        try {
            String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Matcher matcher = Pattern.compile("<" + element + ">([^<]*)</" + element + ">").matcher(xml);
            return matcher.find() ? matcher.group(1).trim() : "";
        } catch (IOException e) {
            return "";
        }
    }
}
