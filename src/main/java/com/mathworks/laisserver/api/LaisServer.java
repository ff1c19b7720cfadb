package com.mathworks.laisserver.api;

import com.mathworks.cosg.CosgMessageHandler;
import com.mathworks.cosg.CosgRegistry;
import com.mathworks.cosg.CosgRegistryFactory;
import com.mathworks.laisserver.api.matlab.DummyConnectorImpl;
import com.mathworks.laisserver.api.util.ClassHelper;
import com.mathworks.matlabserver.connector.api.Connector;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * LaisServerAPI - Public API for accessing LAIS servlet.
 */
public class LaisServer {
    private static final Logger logger = Logger.getLogger(LaisServer.class.getName());
    
    protected static String LAIS_SERVER_IMPL = "com.mathworks.laisserver.impl.LaisServerImpl";
    private static final String COSG_REGISTRY_IMPL = "com.mathworks.cosg.impl.CosgRegistryImpl";
    
    private static int port = 0;
    private static Server server = null;
    
    /**
     * Initializes the server.
     * Sets up logging and starts the server if not running
     * 
     * @return port server is published
     * @throws Exception 
     */
    public static int start() throws Exception {
        return start(null, null);
    }
    
    /**
     * Initializes the server with the given deploy directory and web paths.
     * 
     * @param customDeployDir custom deploy directory, may be null
     * @param webPaths relative web path and corresponding document root folder.
     * @return port server is published
     * @throws Exception 
     */
    public static int start(String customDeployDir, Map<String,String> webPaths) throws Exception {
        logger.setLevel(Level.SEVERE);
        if (isRunning()) {
            return getPort();
        }
        
        server = (Server) ClassHelper.getInstance(LAIS_SERVER_IMPL);
        port = server.start(customDeployDir, webPaths);
        
        initCosgRegistry();
        
        Connector.init(new DummyConnectorImpl());
        
        return port;
    }
    
    public static int getPort() {
        if (isRunning()) {
            return port;
        }
        return 0;
    }
    
    public static void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
    }
    
    public static boolean isRunning() {
        if (server != null) {
            return server.isRunning();
        }
        return false;
    }
    
    public static void registerCosgHandlers(Map<String, CosgMessageHandler<?,?>> cosgHandlers) throws Exception {
        initCosgRegistry();
        
        CosgRegistry registry = CosgRegistryFactory.getRegistry();
        
        for (Map.Entry<String,CosgMessageHandler<?,?>> handler: cosgHandlers.entrySet()) {
            registry.registerMessageHandler(handler.getKey(), handler.getValue());
        }
    }
    
    private static void initCosgRegistry() {
        CosgRegistry registry = (CosgRegistry) ClassHelper.getInstance(COSG_REGISTRY_IMPL);
        CosgRegistryFactory.setRegistry(registry);
    }
}
