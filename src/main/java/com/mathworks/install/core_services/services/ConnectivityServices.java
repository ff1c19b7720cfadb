/*
 * Runs the installer's connectivity checks against the activation service for one session. Each
 * entry point takes a JSON string carrying a sessionid and returns a JSON map.
 * checkIfActivationServiceReachable pings the service and records in the shared session context
 * whether it answered and whether a proxy error occurred. checkProxy later turns that proxy flag
 * into its ShouldSkip and proxyError output. validateProxy installs the proxy credentials from the
 * request and pings again; on success it passes the credentials on and clears the flag. The
 * context's isProxySet flag is the state linking the three calls.
 */
package com.mathworks.install.core_services.services;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.mathworks.install.core_services.operations.MPIProxyAuthenticator;
import com.mathworks.install.core_services.utilities.CoreServicesConstants;
import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_core_common.webservices.ActivationPingCallable;
import com.mathworks.install_core_common.webservices.ActivationPingResponse;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.SharedInstallerServiceContext;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.jailcontainerjni.JailContainerLoginResponder;
import com.mathworks.jailcontainerjni.JailContainerResponseObject;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;
import com.mathworks.webproxy.ProxyAuthenticator;
import com.mathworks.webproxy.ProxyConfiguration;

import java.util.HashMap;
import java.util.Map;

public class ConnectivityServices extends AbstractServiceContainer<SharedInstallerServiceContext> {
    /**
     * JSON keys that validateProxy reads the proxy user name and password from.
     */
    public static final String PROXY_USER = "proxyUser";
    public static final String PROXY_PASSWORD = "proxyPassword";
    @CouldThrow
    @AllowsModuleOverride
    public String checkIfActivationServiceReachable(final String jsonObj) {
        Map<String, Object> outputMap = new HashMap<>();
        String sessionObject;
        SharedInstallerServiceContext context;

        // The request is parsed as string pairs, and only sessionid is read. It selects the shared
        // context that holds this session's services and state.
        Map<String, String> jsonMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonObj, String.class);
        sessionObject = jsonMap.get("sessionid");
        context = getContext(sessionObject);
        AppLogger logger = context.getInstanceFor(AppLogger.class);
        final Injector injector = context.getInjector();
        final ActivationServiceProxy activationProxy = injector.getInstance(ActivationServiceProxy.class);
        // The client identifier is bound in the session injector under the name clientString and
        // is sent with each ping.
        final String clientString = injector.getInstance(Key.get(String.class, Names.named("clientString")));
        ExceptionHandler exceptionHandler = context.getInstanceFor(ExceptionHandler.class);
        final boolean activationServiceReachable;
        boolean isProxyError = false;

        ActivationPingCallable pingActivation = new ActivationPingCallable(activationProxy, clientString, exceptionHandler);
        // Reset the proxy flag and the reported proxyError before pinging. This way a result left
        // by an earlier call does not survive a ping that succeeds or fails for another reason.
        context.setIsProxySet(false);
        outputMap.put("proxyError",false);
        ActivationPingResponse activationPingResponse = pingActivation.doCall();
        if (activationPingResponse.isActivationServiceReachable()){
            activationServiceReachable = true;
        } else {
            activationServiceReachable = false;
            // A proxy error is recorded only when the ping failed. For example, a reachable
            // service gives proxyError false and isProxySet false. An unreachable service that
            // reports a proxy error gives true for both.
            if (activationPingResponse.isProxyError()){
                context.setIsProxySet(true);
                outputMap.put("proxyError", true);
            }
        }

        logger.safeLogMsg("Activation Service Reachable? " + activationServiceReachable);
        context.setActivationServiceReachable(activationServiceReachable);
        // SUCCESS and ShouldSkip are true whatever the ping result. The outcome travels in
        // SERVICE_REACHED, proxyError and the context. Here proxyError is a Boolean, whereas
        // checkProxy sends the strings "true" and "false".
        outputMap.put("ShouldSkip", "true");
        outputMap.put("SUCCESS", "true");
        outputMap.put(CoreServicesConstants.SERVICE_REACHED, activationServiceReachable);
        return InstallServiceHandlerUtilities.convertPojoMapToJson(outputMap);
    }

    /**
     * Makes no network call. It only reports the isProxySet flag: ShouldSkip "false" and
     * proxyError "true" while the flag is set, and the reverse otherwise.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String checkProxy(final String jsonObj) throws Exception {
        Map<String, Object> outputMap = new HashMap<>();
        SharedInstallerServiceContext context = null;
        String sessionObject;

        Map<String, String> jsonMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonObj, String.class);
        sessionObject = jsonMap.get("sessionid");
        context = getContext(sessionObject);

        outputMap.put("SUCCESS", "true");
        if (context.isProxySet()) {
            outputMap.put("ShouldSkip", "false");
            outputMap.put("proxyError", "true");
        } else {
            outputMap.put("ShouldSkip", "true");
            outputMap.put("proxyError", "false");
        }
        return InstallServiceHandlerUtilities.convertPojoMapToJson(outputMap);
    }

    @CouldThrow
    @AllowsModuleOverride
    public String validateProxy(final String jsonObj) throws Exception {
        Map<String, Object> outputMap = new HashMap<>();
        SharedInstallerServiceContext context = null;
        String sessionObject;

        final Map<String, String> jsonMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonObj, String.class);
        sessionObject = jsonMap.get("sessionid");
        context = getContext(sessionObject);

        final Injector injector = context.getInjector();
        final ActivationServiceProxy activationProxy = injector.getInstance(ActivationServiceProxy.class);
        final String clientString = injector.getInstance(Key.get(String.class, Names.named("clientString")));
        ExceptionHandler exceptionHandler = context.getInstanceFor(ExceptionHandler.class);
        MPIProxyAuthenticator auth = context.getInstanceFor(MPIProxyAuthenticator.class);
        // Clear both credential flags before applying new credentials, so each validation attempt
        // starts unverified.
        auth.setCredentialsTried(false);
        auth.setVerifiedCredentials(false);
        // The user name and password come straight from the request's proxyUser and proxyPassword
        // keys.
        auth.setProxyUser(jsonMap.get(PROXY_USER));
        auth.setProxyPassword(jsonMap.get(PROXY_PASSWORD));
        ProxyConfiguration proxyConfig = context.getInstanceFor(ProxyConfiguration.class);
        ProxyAuthenticator proxyAuth = context.getInstanceFor(ProxyAuthenticator.class);
        // Register the authenticator as the default for the configured proxy before pinging, so
        // the ping below can present these credentials.
        proxyAuth.setAsDefault(proxyConfig, auth);

        ActivationPingCallable pingActivation = new ActivationPingCallable(activationProxy, clientString, exceptionHandler);
        ActivationPingResponse activationPingResponse = pingActivation.doCall();

        if (activationPingResponse.isActivationServiceReachable()) {
            outputMap.put("SUCCESS", "true");
            // Credentials are marked verified only after the ping with them succeeded.
            auth.setVerifiedCredentials(true);
            JailContainerResponseObject object = new JailContainerResponseObject("",1);
            object.setLoginInfo("");
            // The credential is handed on as user:password, with empty login info. For example,
            // user "u" and password "p" give "u:p".
            object.setProxyCredential(auth.getProxyUser() + ":" + auth.getProxyPassword());
            // isProxySet is cleared only if setResponseData succeeds. If it throws, the stack
            // trace is printed, the flag stays set, and the method still returns SUCCESS "true".
            try {
                JailContainerLoginResponder.setResponseData(object);
                context.setIsProxySet(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A failed ping throws a validation exception with the proxy error title and message,
            // so the caller gets an exception rather than the JSON map.
            outputMap.put("SUCCESS", "false");
            throw MATLABInstallerExceptionUtil.getValidationException(InstallCoreCommonResourceKeys.PROXY_ERROR.getString(), InstallCoreCommonResourceKeys.PROXY_ERROR_MESSAGE.getString(), "");
        }
         return InstallServiceHandlerUtilities.convertPojoMapToJson(outputMap);
    }
}
