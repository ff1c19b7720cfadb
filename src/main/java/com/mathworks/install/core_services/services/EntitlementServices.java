/*
 * Fetches or generates the session's installer entitlement through the activation service,
 * validates its FIK, and stores each result on the shared session context.
 * getEntitlementByIdService looks up the entitlement for the selected id. generateEntitlement
 * creates one from the session's basecodes and updates the selected id. validateFik reads the FIK
 * from whichever entitlement was stored and keeps the validated form for later installer steps.
 * Each entry point rethrows any exception from its body, context lookup included, as a
 * CoreServicesException with the generic error title and message and the original cause.
 */
package com.mathworks.install.core_services.services;

import com.google.inject.Key;
import com.google.inject.name.Names;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.core_services.exception.CoreServicesException;
import com.mathworks.install.core_services.resources.CoreServicesResourceKeys;
import com.mathworks.install_core_common.webservices.GenerateEntitlementCallable;
import com.mathworks.install_core_common.webservices.GetEntitlementByIdCallable;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.SharedInstallerServiceContext;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EntitlementServices extends AbstractServiceContainer<SharedInstallerServiceContext> {
    @CouldThrow
    @AllowsModuleOverride
    public String getEntitlementByIdService(final String jsonObj) throws CoreServicesException {
        Map<String, Object> outputMap = new HashMap<>();

        try {
            SharedInstallerServiceContext context = getServiceContext(jsonObj);
            final String loginInfo = context.getLoginInfo().getToken();
            final String entitlementId = context.getSelectedEntitlementId();
            final String clientIdentifier = context.getInjector().getInstance(Key.get(String.class, Names.named("clientString")));
            ExceptionHandler exceptionHandler = context.getInstanceFor(ExceptionHandler.class);
            final ActivationServiceProxy activationServiceProxy = context.getInstanceFor(ActivationServiceProxy.class);

            // The installer release string and the JVM default locale are sent with the request,
            // the locale as Locale.toString gives it (for example en_US).
            String installerVersion = InstutilResourceKeys.RELEASE.getString();
            String language = Locale.getDefault().toString();

            // Create the callable and run it
            GetEntitlementByIdCallable callable = new GetEntitlementByIdCallable(entitlementId, loginInfo, clientIdentifier,
                    installerVersion, language, activationServiceProxy, exceptionHandler);
            // The returned entitlement replaces the context's selected entitlement, whose FIK
            // validateFik reads later.
            InstallerEntitlement entitlement = callable.doCall();
            context.setSelectedEntitlement(entitlement);

            outputMap.put("SUCCESS", "true");
            outputMap.put("ShouldSkip", "true");
        } catch (Exception e) {
            throw new CoreServicesException(CoreServicesResourceKeys.GENERIC_ERROR_TITLE.getString(), CoreServicesResourceKeys.GENERIC_ERROR_MESSAGE.getString(),e);
        }
        return InstallServiceHandlerUtilities.convertPojoMapToJson(outputMap);
    }

    @CouldThrow
    @AllowsModuleOverride
    public String generateEntitlement(final String jsonObj) throws CoreServicesException {
        Map<String, Object> outputMap = new HashMap<>();

        try {
            SharedInstallerServiceContext context = getServiceContext(jsonObj);
            final String loginInfo = context.getLoginInfo().getToken();
            final String entitlementId = context.getSelectedEntitlementId();
            final String clientIdentifier = context.getInjector().getInstance(Key.get(String.class, Names.named("clientString")));
            ExceptionHandler exceptionHandler = context.getInstanceFor(ExceptionHandler.class);
            final ActivationServiceProxy activationServiceProxy = context.getInstanceFor(ActivationServiceProxy.class);

            final String installerVersion = InstutilResourceKeys.RELEASE.getString();
            final String language = Locale.getDefault().toString();

            final String[] basecodes = context.getBasecodes();
            // The doCall result is cast to InstallerEntitlement. A failed call or cast ends in the
            // catch below like any other exception.
            final InstallerEntitlement generatedEntitlement =
                    (InstallerEntitlement) new GenerateEntitlementCallable(basecodes, entitlementId, loginInfo, clientIdentifier,
                            installerVersion, language, activationServiceProxy, exceptionHandler).doCall();

            context.setSelectedEntitlement(generatedEntitlement);
            // Keep the selected entitlement id in step with the generated entitlement.
            context.setSelectedEntitlementId(generatedEntitlement.getId());

            outputMap.put("SUCCESS", "true");
            outputMap.put("ShouldSkip", "true");
        } catch (Exception e) {
            throw new CoreServicesException(CoreServicesResourceKeys.GENERIC_ERROR_TITLE.getString(), CoreServicesResourceKeys.GENERIC_ERROR_MESSAGE.getString(), e);
        }
        return InstallServiceHandlerUtilities.convertPojoMapToJson(outputMap);
    }

    @CouldThrow
    @AllowsModuleOverride
    public String validateFik(final String jsonObj) throws CoreServicesException {
        Map<String, Object> outputMap = new HashMap<>();
        try {
            // Must follow getEntitlementByIdService or generateEntitlement, which store the
            // entitlement whose FIK is read here.
            SharedInstallerServiceContext context = getServiceContext(jsonObj);
            final InstallerBuilder builder = context.getInstanceFor(InstallerBuilder.class);
            final InstallerEntitlement entitlement = context.getSelectedEntitlement();
            final String fik = entitlement.getFIK();
            // The builder turns the raw FIK into a ValidatedFik that replaces the context's.
            // getDWSUpdates may later wrap it with entitled products, and buildInstaller consumes
            // it.
            context.setValidatedFik(builder.validateFik(fik));

            outputMap.put("SUCCESS", "true");
            outputMap.put("ShouldSkip", "true");
        } catch (Exception e) {
            throw new CoreServicesException(CoreServicesResourceKeys.GENERIC_ERROR_TITLE.getString(), CoreServicesResourceKeys.GENERIC_ERROR_MESSAGE.getString(), e);
        }
        return InstallServiceHandlerUtilities.convertPojoMapToJson(outputMap);
    }

    /**
     * Shared by all three entry points: parses the request JSON and resolves the session context
     * from its sessionid. Because it runs inside each try, parsing or lookup failures are wrapped
     * too.
     */
    private SharedInstallerServiceContext getServiceContext(final String jsonObj) {
        Map<String, String> jsonMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonObj, String.class);
        String sessionObject = jsonMap.get("sessionid");
        return getContext(sessionObject);
    }
}
