package com.mathworks.matlabserver.connector.api;

import java.util.Date;

/**
 * Stand-in for MATLAB's connector API: holds the Connector implementation in use
 * and declares the hooks that implementations override.
 */
public abstract class Connector {

    private static Connector instance;

    public static synchronized void init(Connector connector) {
        instance = connector;
    }

    /** Ensures a connector is installed; the stand-in has nothing to load. */
    public static synchronized void init() {
    }

    protected abstract int doGetPort();

    protected abstract int doGetSecurePort();

    protected abstract boolean doIsRunning();

    protected abstract String doGetCertificateLocation();

    protected abstract String doGetUrl(String context);

    protected abstract String doGetHttpUrl(String context);

    protected abstract String doGetHttpsUrl(String context);

    protected abstract String doGetUrl(String context, boolean forceHttp);

    protected abstract String doGetVersion();

    protected abstract void doEnsureServiceOn() throws Exception;

    protected abstract boolean doShutdown() throws Exception;

    protected abstract void doAddWebAddOnsPath(String webpath, String filePath) throws Exception;

    protected abstract String doAddStaticContentOnPath(String route, String path, boolean shouldPersist, boolean localizeContent) throws Exception;

    protected abstract void doSetStartingSince(Date time);

    protected abstract void doSetCachedState(boolean isRunning, int httpPort, int httpsPort);

    protected abstract ConnectorLifecycleHelper doGetLifecycleHelper();
}
