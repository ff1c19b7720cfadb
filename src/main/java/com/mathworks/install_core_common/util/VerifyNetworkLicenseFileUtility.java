package com.mathworks.install_core_common.util;

import com.mathworks.instutil.Machine;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.wizard.ExceptionHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks on a network license file (FLEXnet format) chosen by the user.
 */
public final class VerifyNetworkLicenseFileUtility {

    private static final String NO_HOSTID = "YOUR_HOSTID";
    private static final String MULTIPLE_HOSTIDS = "MULTIPLE_HOSTIDS";
    /** An INCREMENT line: INCREMENT feature vendor version expiry count ... */
    private static final int MIN_INCREMENT_FIELDS = 6;
    private static final Pattern COMMENT_HOSTID = Pattern.compile("^#.*HostID:\\s*(\\S+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

    private VerifyNetworkLicenseFileUtility() {
    }

    public static boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    public static String getLicenseFileContent(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * @return whether every INCREMENT line has at least the feature, vendor, version, expiry and count fields
     */
    public static boolean checkLicenseFileformat(String content, AppLogger logger, ExceptionHandler exceptionHandler) {
        for (String line : getLines(content)) {
            if (line.startsWith("INCREMENT") && line.split("\\s+").length < MIN_INCREMENT_FIELDS) {
                logger.safeLogMsg("Badly formatted INCREMENT line: " + line);
                return false;
            }
        }
        return true;
    }

    public static boolean hasServerLine(String content, ExceptionHandler exceptionHandler) {
        for (String line : getLines(content)) {
            if (line.startsWith("SERVER")) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the host ID named in the comments ("# ... HostID: id"), YOUR_HOSTID if there is none,
     *         MULTIPLE_HOSTIDS if there are several
     */
    public static String getHostidFromComment(String content) {
        Set<String> hostIds = new LinkedHashSet<>();
        Matcher matcher = COMMENT_HOSTID.matcher(content);
        while (matcher.find()) {
            hostIds.add(matcher.group(1));
        }
        if (hostIds.isEmpty()) {
            return NO_HOSTID;
        }
        return hostIds.size() > 1 ? MULTIPLE_HOSTIDS : hostIds.iterator().next();
    }

    /**
     * @return whether the host ID is one of the ethernet addresses of the machine
     */
    public static boolean isHostIDMatch(String hostId, Machine machine) {
        return Arrays.asList(machine.getEthernetAddress().toLowerCase().split("[\\s,]+")).contains(hostId.toLowerCase());
    }

    /** The lines of the file, continuation lines (ending with a backslash) joined, trimmed. */
    private static String[] getLines(String content) {
        return content.replaceAll("\\\\\\r?\\n", " ").trim().split("\\s*\\r?\\n\\s*");
    }
}
