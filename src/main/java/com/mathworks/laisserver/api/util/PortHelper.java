/*
 * Finds a free TCP port by binding a ServerSocket to each candidate in turn and closing it
 * immediately, so a port found free can be taken again before the caller binds it.
 */
package com.mathworks.laisserver.api.util;

import java.net.ServerSocket;

public class PortHelper {
    
    public static int findNextAvailablePort(int initialPort, int maxPort) {
        int currPort = initialPort;
        while (currPort <= maxPort) {
            if (portAvailable(currPort)) {
                return currPort;
            }
            currPort++;
        }
        // When no port in the range is free, returns maxPort + 1 untested; e.g. 8000 to 8002 all
        // busy gives 8003.
        return currPort;
    }
    
    protected static boolean portAvailable(int port) {
        boolean aval = false;
        ServerSocket socket = null;
        try {
            // Any failure, including an out-of-range port, counts as unavailable.
            socket = new ServerSocket(port);
            aval = true;
        } catch(Exception ex) {
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch(Exception e) {}
            }
        }
        
        return aval;
    }
}
