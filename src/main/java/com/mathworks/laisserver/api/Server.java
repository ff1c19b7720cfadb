/*
 * Contract for a startable server: start it, optionally with a deploy directory and web path
 * mappings, query its state and port, then stop it.
 */
package com.mathworks.laisserver.api;

import java.util.Map;

public interface Server {
    int start() throws Exception;

    int start(String customDeployDir, Map<String, String> webPaths) throws Exception;

    boolean isRunning();
    
    int getPort();

    void stop() throws Exception;
}
