/*
 * Gathers host identity from java.net and system properties. getMachineAttributes joins the host
 * name, user, hardware ids and operating system into one semicolon-separated text. Each lookup
 * falls back instead of throwing: to "localhost", to the loopback address, or to an empty id list.
 */
package com.mathworks.instutil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * Host information from java.net; no native library is needed.
 */
public class MachineInfo implements Machine {

    /**
     * @param libDir the folder of the native libraries (bin/arch)
     */
    public MachineInfo(String libDir) throws JNIException {
    }

    /**
     * Static; the architecture name comes from PlatformImpl.
     */
    public static String getArch() throws JNIException {
        return new PlatformImpl().getArchString();
    }

    public String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    public String getUName() {
        return System.getProperty("user.name");
    }

    public String getEthernetAddress() {
        StringBuilder ids = new StringBuilder();
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Loopback interfaces are skipped, as are interfaces whose hardware address is
                // null or empty.
                byte[] mac = nic.isLoopback() ? null : nic.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                if (ids.length() > 0) {
                    ids.append(' ');
                }
                for (byte b : mac) {
                    // Each byte becomes two lower-case hex digits, and Formatter treats a negative
                    // byte as unsigned, so (byte) -1 gives "ff" and a six-byte address gives 12
                    // digits.
                    ids.append(String.format("%02x", b));
                }
            }
        } catch (SocketException e) {
            // no interfaces to read
        }
        return ids.toString();
    }

    public String getIpAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    public String getMachineAttributes() {
        // The result looks like "hostname=h;user=u;hostid=001a2b3c4d5e;os=Linux 5.15", with
        // several ids separated by blanks.
        return "hostname=" + getHostName() + ";user=" + getUName() + ";hostid=" + getEthernetAddress()
                + ";os=" + InstallerUtilities.getOsVersionString();
    }
}
