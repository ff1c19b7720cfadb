/*
 * Adapts one session's services to the LicenseFileWriter interface. The root folder comes from the
 * shared context, and errors go to the ExceptionHandler. Machine details come from a Machine that
 * can be replaced, and log messages go to the AppLogger the context supplies. A license file
 * counts as network based when it has a counted increment line or a server line.
 */
package com.mathworks.install_core_common;

import com.mathworks.installservicehandler.context.SharedInstallerServiceContext;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseFileWriter;
import com.mathworks.instutil.licensefiles.LicenseLocationFactory;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.instutil.wizard.ExceptionHandler;

/**
 * Writes the license file of an activation into the installation folder of the session.
 */
public class ActivationLicenseFileWriterImpl implements LicenseFileWriter {

    private final SharedInstallerServiceContext context;
    private final ExceptionHandler exceptionHandler;
    private final FilePermissions filePermissions;
    private final IO io;
    /**
     * Not final: setMachineInfo can swap it, and every machine getter reads the current value, so
     * a null Machine makes those getters throw NullPointerException.
     */
    private Machine machine;
    private final LicenseLocationFactory licenseLocationFactory;
    private final LicenseFileParser licenseFileParser;

    public ActivationLicenseFileWriterImpl(SharedInstallerServiceContext context, ExceptionHandler exceptionHandler,
                                           FilePermissions filePermissions, IO io, Machine machine,
                                           LicenseLocationFactory licenseLocationFactory, LicenseFileParser licenseFileParser) {
        this.context = context;
        this.exceptionHandler = exceptionHandler;
        this.filePermissions = filePermissions;
        this.io = io;
        this.machine = machine;
        this.licenseLocationFactory = licenseLocationFactory;
        this.licenseFileParser = licenseFileParser;
    }

    public String getRootDir() {
        return context.getDestinationFolder();
    }

    /**
     * The unrecoverable flag is ignored; every throwable goes to the same handler.
     */
    public void exception(Throwable thrown, boolean unrecoverable) {
        exceptionHandler.handleException(thrown);
    }

    public Machine getMachineInfo() {
        return machine;
    }

    public void setMachineInfo(Machine machine) {
        this.machine = machine;
    }

    public String getUName() {
        return machine.getUName();
    }

    public String getHostName() {
        return machine.getHostName();
    }

    public FilePermissions getFilePermissionsUtility() {
        return filePermissions;
    }

    public boolean isNetworkBased(String licenseFile) {
        // True when either check of the injected parser matches; the counted-increment check runs
        // first and short-circuits the server-line check.
        return licenseFileParser.hasCountedIncrementLine(licenseFile) || licenseFileParser.containsServerLine(licenseFile);
    }

    public boolean isNetworkClient(LicenseFileParser parser, String licenseFile) {
        // Uses the parser passed in, not the injected one, and checks only for a server line.
        return parser.containsServerLine(licenseFile);
    }

    /** An activation installs no license server. */
    public boolean isNetworkServer() {
        return false;
    }

    public void sendMessage(String hashKey, String defaultMessageText) {
        // The hash key is not used; only the default text is logged, through the AppLogger looked
        // up in the context on each call.
        context.getInstanceFor(AppLogger.class).safeLogMsg(defaultMessageText);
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
