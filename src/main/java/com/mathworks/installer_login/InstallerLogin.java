package com.mathworks.installer_login;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.InstallServiceHandlerFactory;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.InjectableContext;
import com.mathworks.installservicehandler.exception.InstallServiceBadConfigurationException;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.wizard.Desktop;
import com.mathworks.instutil.wizard.DesktopImpl;
import com.mathworks.webservices.urlmanager.UrlManager;
import com.mathworks.webservices.urlmanager.UrlManagerFactory;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * InstallerLogin class containing implementation of methods to help
 * embedded installer login UI (injected HTML content)
 */
public final class InstallerLogin extends AbstractServiceContainer<InjectableContext> {
    private static final String SERVICES_CONFIG_FILE = "com/mathworks/installer_login/resources/login_service_config.xml";
    static final String LOGIN_URL =
            "ui/install/installer_login/installer_login/index.html";
    static final String EMBEDDED_LOGIN_INFO = "'embeddedLoginInfo'";
    private static boolean servicesAlreadyInitialized = false;
    static final String SUCCESS = "success";

    public static void initializeLoginServices() {
        if (!servicesAlreadyInitialized) {
            try {
                final URI serviceConfigurationUri = InstallerLogin.class.getClassLoader().getResource(SERVICES_CONFIG_FILE).toURI();

                InstallServiceHandlerFactory.init(new URL[]{serviceConfigurationUri.toURL()});

                servicesAlreadyInitialized = true;
            } catch (URISyntaxException | MalformedURLException | NullPointerException e) {
                /* Loading services from the login_service_config.xml failed; ignored. */
            } catch (InstallServiceBadConfigurationException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     Returns the URL to be loaded in an iFrame for login.

     @return URL to be loaded
     */


    public static String getLoginURLToBeLoadedInIFrame() {
        return "ui/install/installer_login/installer_login/index.html";
    }

    /**
     Passes the information needed by the embedded login HTML content
     (transaction id, endpoint, release and platform).

     @param filler unused parameter
     @return Obtained Embedded login information in JSON format
     */

    public String getInfoToCallEmbeddedLogin(String filler) {

        String transactionId = UUID.randomUUID().toString();

        String endpoint = UrlManagerFactory.createUrlManager().getUrl(
                UrlManager.EMBEDDED_LOGIN) + "?locale=";

        String AppInstShortRelease = InstutilResourceKeys.RELEASE.getString();

        String platformSpecification = (new PlatformImpl()).getArchString();

        String embeddedLoginJson = InstallServiceHandlerUtilities.convertPojoToJson(new EmbeddedLoginInfo(transactionId,
                                                                                                          endpoint,
                                                                                                          AppInstShortRelease,
                                                                                                          platformSpecification));

        return "{" + EMBEDDED_LOGIN_INFO + ":'" + embeddedLoginJson + "'}";

    }

    /**
     Opens a link in the browser

     @param jsonString (String format) that contains link information
     @return String containing JSON format to indicate if the link opening was successful or not
     */

    public String openHyperlinkInBrowser(String jsonString) {

        final Map<String, Object> returnMap = new HashMap<>();
        returnMap.put(SUCCESS, true);

        try {
            Map<String, String> mapInfoFromJson = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonString,
                                                                                                           String.class);

            String destinationUrl = mapInfoFromJson.get("url");

            final Desktop desktop = new DesktopImpl();
            desktop.openHyperLinkInBrowserWithoutRunningMatlab(destinationUrl);
        } catch (Exception e) {
            returnMap.put(SUCCESS, false);
        }
        return InstallServiceHandlerUtilities.convertPojoMapToJson(returnMap);
    }
}
