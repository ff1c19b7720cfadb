package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.InstutilResourceKeys;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the utilities that write a given licence file into an installation (they never make licence content):
 * a standalone licence goes to root/licenses/license_HOST_ID_RELEASE.lic; a network licence goes to
 * license.dat in the licence manager's folder for a server (with a SERVER line for this host added when
 * it has none), and its SERVER lines with USE_SERVER go to root/licenses/network.lic for a client.
 */
public final class LicenseUtilityFactory {
    private static final String DEFAULT_PORT = "27000";

    private LicenseUtilityFactory() {
    }

    public static LicenseUtility createDefaultLicenseUtility(LicenseFileWriter writer, String licenseText, String id) {
        return new FileLicenseUtility(writer, licenseText, null, id);
    }

    /**
     * @param licenseFilePath the licence file the user gave, or its text (the installer's licence-file option holds the text)
     */
    public static LicenseUtility createDefaultLicenseUtilityForTSUR(LicenseFileWriter writer, String licenseFilePath) {
        return new File(licenseFilePath).isFile() ? new FileLicenseUtility(writer, null, licenseFilePath, "0")
                : createDefaultLicenseUtility(writer, licenseFilePath, "0");
    }

    /**
     * @param account the account the licence was activated for; its name is in the licence text already
     */
    public static LicenseUtility createLicenseUtilityForOther(LicenseFileWriter writer, String licenseText, String entitlementId, Object account) {
        return new FileLicenseUtility(writer, licenseText, null, entitlementId);
    }

    /**
     * For licensing without a licence file: writes nothing.
     */
    public static LicenseUtility createNoOpLicenseUtility() {
        return new LicenseUtility() {
            public boolean installLicense(LicenseFileParser parser) {
                return false;
            }
        };
    }

    private static final class FileLicenseUtility implements LicenseUtility {
        private final LicenseFileWriter writer;
        private final String licenseText;
        private final String licenseFilePath;
        private final String id;

        FileLicenseUtility(LicenseFileWriter writer, String licenseText, String licenseFilePath, String id) {
            this.writer = writer;
            this.licenseText = licenseText;
            this.licenseFilePath = licenseFilePath;
            this.id = id;
        }

        public boolean installLicense(LicenseFileParser parser) {
            String source = licenseFilePath != null ? licenseFilePath : licenseText;
            File licenses = new File(writer.getRootDir(), "licenses");
            try {
                String text = licenseText != null ? licenseText : writer.getIO().readFileToString(new File(licenseFilePath));
                if (!writer.isNetworkBased(source)) {
                    write(text, new File(licenses, "license_" + writer.getHostName() + "_" + id + "_"
                            + InstutilResourceKeys.RELEASE.getString() + ".lic"));
                    return true;
                }
                boolean written = false;
                if (writer.isNetworkServer()) {
                    if (!parser.containsServerLine(text)) {
                        String hostId = writer.getEthernetAddress().split("\\s+")[0];
                        text = "SERVER " + writer.getHostName() + " " + hostId + " " + DEFAULT_PORT + "\n" + text;
                    }
                    String folder = writer.getLicenseLocationFactory().getNetworkServerLicenseLocation(writer.getRootDir()).getLicenseLocation();
                    write(text, new File(folder, "license.dat"));
                    written = true;
                }
                if (writer.isNetworkClient(parser, source)) {
                    write(clientText(text), new File(licenses, "network.lic"));
                    written = true;
                }
                return written;
            } catch (IOException | InterruptedException e) {
                writer.exception(e, false);
                return false;
            }
        }

        private void write(String text, File file) throws IOException, InterruptedException {
            writer.getIO().createParentIfNecessary(file);
            writer.getIO().writeStringToFile(text, file, 0L, 0644);
        }

        private static String clientText(String text) {
            List<String> lines = new ArrayList<String>();
            for (String line : text.split("\\r?\\n")) {
                if (line.trim().toUpperCase().startsWith("SERVER")) {
                    lines.add(line.trim());
                }
            }
            lines.add("USE_SERVER");
            return String.join("\n", lines) + "\n";
        }
    }
}
