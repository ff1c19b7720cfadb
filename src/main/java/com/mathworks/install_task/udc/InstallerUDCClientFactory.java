/*
 * Static factory for two web service clients: one for UDC event logging and one for installer DDUX
 * settings. Each call builds a new client with a default ClientConfiguration and points it at its
 * endpoint through the shared web service configurator. The private constructor keeps the class
 * from being instantiated.
 */
package com.mathworks.install_task.udc;

import com.mathworks.mlwebservices.WSEndPoints;
import com.mathworks.mlwebservices.ws_client_core.UdcMathWorksWebServiceClientConfigurator;
import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.ddux.client.installer.InstallerDDUXSettingsClient;
import com.mathworks.webservices.ddux.client.installer.InstallerDDUXSettingsClientImpl;
import com.mathworks.webservices.udc.client.UDCClient;
import com.mathworks.webservices.udc.client.UDCClientImpl;

/**
 * Factory for creating UDCClient for sending Installer UDC.
 */
public class InstallerUDCClientFactory {

    /**
     * Both endpoints are read once at class initialization and reused by every client created
     * afterwards.
     */
    private static final String INSTALLER_UDC_ENDPOINT = WSEndPoints.getUDCEndPoint();
    private static final String DDUX_END_POINT = WSEndPoints.getInstallerDDUXWSEndPoint();

    private InstallerUDCClientFactory() {}

    public static UDCClient createClient() {
        ClientConfiguration configuration = new ClientConfiguration();
        final UDCClientImpl udcClient = new UDCClientImpl(configuration);
        // The configurator applies the endpoint to the client before it is returned, so callers
        // receive a client that is ready to use.
        new UdcMathWorksWebServiceClientConfigurator(INSTALLER_UDC_ENDPOINT).configureClient(udcClient);
        return udcClient;
    }

    public static InstallerDDUXSettingsClient createDDUXSettingsClient() {
        ClientConfiguration configuration = new ClientConfiguration();
        final InstallerDDUXSettingsClientImpl ddux = new InstallerDDUXSettingsClientImpl(configuration) ;
        new UdcMathWorksWebServiceClientConfigurator(DDUX_END_POINT).configureClient(ddux);
        return ddux;
    }

}
