/*
 * Declares what a licence utility asks of the installation it writes into: the root folder, host
 * name and addresses, network role, IO, location factory and file permissions, along with
 * callbacks for reporting exceptions and messages. Implementations supply all the behaviour and
 * state.
 */
package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Machine;

/**
 * What a LicenseUtility needs to know of the installation it writes a licence file into.
 */
public interface LicenseFileWriter {

    String getRootDir();

    void exception(Throwable thrown, boolean unrecoverable);

    Machine getMachineInfo();

    void setMachineInfo(Machine machine);

    String getUName();

    String getHostName();

    FilePermissions getFilePermissionsUtility();

    boolean isNetworkBased(String licenseFileName);

    boolean isNetworkClient(LicenseFileParser parser, String licenseFileName);

    boolean isNetworkServer();

    void sendMessage(String hashKey, String defaultMessageText);

    LicenseLocationFactory getLicenseLocationFactory();

    String getEthernetAddress();

    String getIpAddress();

    IO getIO();
}
