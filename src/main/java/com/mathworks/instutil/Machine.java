package com.mathworks.instutil;

/**
 * The identity of the host, as licences lock to it.
 */
public interface Machine {

    String getHostName();

    /**
     * @return the login name of the user running the installer
     */
    String getUName();

    /**
     * @return the host ids (ethernet addresses, 12 hex digits each), separated by spaces
     */
    String getEthernetAddress();

    String getIpAddress();

    /**
     * @return host name, user, host ids and operating system in one text, as an activation request sends them
     */
    String getMachineAttributes();
}
