/*
 * Installs the license file named by the install option's context into the destination folder, and
 * records two usage-data values about license servers. The license utility does the work and calls
 * back into an inner writer. The writer answers from the injected machine, permission and IO
 * helpers, and sends errors and messages to the flow control handler. The option's type decides
 * whether the install acts as a network client, a server or both. Undo leaves the installed
 * license in place.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.command.Command;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseFileParserImpl;
import com.mathworks.instutil.licensefiles.LicenseFileWriter;
import com.mathworks.instutil.licensefiles.LicenseLocationFactory;
import com.mathworks.instutil.licensefiles.LicenseLocationFactoryImpl;
import com.mathworks.instutil.licensefiles.LicenseUtilityFactory;

import java.io.File;
import java.io.IOException;

public final class InstallLicenseFileCommand implements Command {
    /**
     * One factory per command instance, handed to the license utility through the writer.
     */
    private final LicenseLocationFactory licenseLocationFactory = new LicenseLocationFactoryImpl();
    private final FilePermissions filePermissions;
    private final Machine machine;
    private final IO io;
    private final InstallOption installOption;
    private final UsageDataCollector usageDataCollector;

    public InstallLicenseFileCommand(InstallOption installOption, FilePermissions filePermissions, Machine machine, IO io, UsageDataCollector usageDataCollector) {
        this.installOption = installOption;
        this.filePermissions = filePermissions;
        this.machine = machine;
        this.io = io;
        this.usageDataCollector = usageDataCollector;
    }

    public void execute(String arch, File installDir, InstallFlowControlHandler handler) throws IOException, InterruptedException {
        installLicense(installDir, handler);
    }

    public void undo(String arch, File root, InstallFlowControlHandler handler) throws IOException, InterruptedException {
    }

    private void installLicense(File destinationFolder, InstallFlowControlHandler installFlowControlHandler) {
        // The context holds the license file path. When it is null, nothing is installed and no
        // usage data is recorded.
        String filePath = installOption.getContext();
        if (filePath != null) {
            LicenseFileParser parser = new LicenseFileParserImpl();
            // The same parser instance is passed to installLicense and reused below for the
            // server-line checks.
            boolean licenseInstalled = LicenseUtilityFactory.createDefaultLicenseUtilityForTSUR(new MyLicenseFileWriter(destinationFolder, installFlowControlHandler), filePath).installLicense(parser);
            boolean serverLineAdded = false;
            try {
                // With no server line in the file, the added flag follows whether the install
                // succeeded. With a server line, only the port is recorded and the flag stays
                // false.
                if (!parser.containsServerLine(filePath)) {
                    if (licenseInstalled) {
                        serverLineAdded = true;
                    }
                } else {
                    String serverHostPortNumber = parser.getServerPortNumber(filePath);
                    // An empty port is recorded as "UNDEFINED".
                    if (serverHostPortNumber.equals(""))
                        serverHostPortNumber = "UNDEFINED";
                    usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_NETWORK_LICENSE_SERVER_PORT_NUMBER,serverHostPortNumber);
                }
            } catch (Exception e) {
            }
            // Recorded even when parsing above threw, since the catch discards the exception; in
            // that case the value is false.
            usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_NETWORK_LICENSE_SERVER_LINE_ADDED,serverLineAdded);
        }
    }

    /**
     * Callback adapter for the license utility, bound to one destination folder and one handler.
     */
    private class MyLicenseFileWriter implements LicenseFileWriter {
        private final File destinationFolder;
        private final InstallFlowControlHandler installFlowControlHandler;

        MyLicenseFileWriter(File destinationFolder, InstallFlowControlHandler installFlowControlHandler) {
            this.destinationFolder = destinationFolder;
            this.installFlowControlHandler = installFlowControlHandler;
        }

        public String getRootDir() {
            return destinationFolder.getAbsolutePath();
        }

        /**
         * Every error goes to the handler, whether or not it is marked unrecoverable.
         */
        public void exception(Throwable thrown, boolean unrecoverable) {
            installFlowControlHandler.exception(thrown);
        }

        public Machine getMachineInfo() {
            return machine;
        }

        public String getUName() {
            return machine.getUName();
        }

        public String getHostName() {
            return machine.getHostName();
        }

        /**
         * The given machine is not stored; the getters keep returning the injected one.
         */
        public void setMachineInfo(Machine machine) {
        }

        public FilePermissions getFilePermissionsUtility() {
            return filePermissions;
        }

        /**
         * Reports every license file as network based, whatever its name.
         */
        public boolean isNetworkBased(String licenseFileName) {
            return true;
        }

        public boolean isNetworkClient(LicenseFileParser parser, String filePath) {
            // Decided only by the option type, CLIENT or SERVER_AND_CLIENT; the parser and file
            // path are not consulted.
            return InstallOptionType.CLIENT_LICENSE_FILE.equals(installOption.getType()) || isServerAndClient();
        }

        public boolean isNetworkServer() {
            // True for SERVER or SERVER_AND_CLIENT option types.
            return InstallOptionType.SERVER_LICENSE_FILE.equals(installOption.getType()) || isServerAndClient();
        }

        private boolean isServerAndClient() {
            return InstallOptionType.SERVER_AND_CLIENT_LICENSE_FILE.equals(installOption.getType());
        }

        public void sendMessage(String hashKey, String defaultMessageText) {
            installFlowControlHandler.alert(hashKey, defaultMessageText);
        }

        public LicenseLocationFactory getLicenseLocationFactory() {
            return licenseLocationFactory;
        }

        public String getEthernetAddress() {
            return machine.getEthernetAddress();
        }

        public String getIpAddress() {
            return machine.getIpAddress();
        }

        public IO getIO() {
            return io;
        }

    }
}
