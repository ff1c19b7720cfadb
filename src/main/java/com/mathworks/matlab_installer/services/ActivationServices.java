/*
 * Each public method is a service that takes a JSON string, finds the per-session
 * MATLABInstallerContextImpl through its "sessionid" value, and answers with JSON built by
 * InstallServiceHandlerUtilities. The context is the state the services share: login info, the
 * fetched entitlement list, the selected entitlement, the activation key, the activating and LEU
 * accounts, and the validated FIK. Some services depend on what others stored earlier, so call
 * order matters: getEntitlementService fills the entitlement list that activationKeyService reads,
 * and getEntitlementByAKService stores the key and selected entitlement that later checks use.
 * Many responses carry "ShouldSkip" set to "true" instead of data. When required context state is
 * absent, most services throw a MATLABInstallerException with a generic title and a message built
 * from the release and platform architecture.
 */
package com.mathworks.matlab_installer.services;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_core_common.MATLABInstallerException;
import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_core_common.webservices.AuthenticationPingCallable;
import com.mathworks.install_core_common.webservices.CanActivateCallable;
import com.mathworks.install_core_common.webservices.CreateProfileForOtherCallable;
import com.mathworks.install_core_common.webservices.GetEntitlementByActivationKeyCallable;
import com.mathworks.install_core_common.webservices.GetEntitlementCallable;
import com.mathworks.install_core_common.webservices.GetPeopleCallable;
import com.mathworks.install_core_common.webservices.LeuData;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installjscommon.resources.InstallJsCommonResourceKeys;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.login.UserLoginInfo;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.licensefiles.MarkerUtility;
import com.mathworks.instutil.licensefiles.MarkerUtilityFactory;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.context.MATLABInstallerContextImpl;
import com.mathworks.matlab_installer.operations.EntitlementOperations;
import com.mathworks.matlab_installer.resources.ActivationResourceKeys;
import com.mathworks.matlab_installer.resources.DDUXResources;
import com.mathworks.matlab_installer.resources.MATLABInstallerResourceKeys;
import com.mathworks.mlwebservices.Account;
import com.mathworks.mlwebservices.AccountFactoryImpl;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;
import com.mathworks.mlwebservices.webserviceproxy.AuthenticationWSClientProxy;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Service container for activation features.
 */
public class ActivationServices extends AbstractServiceContainer<MATLABInstallerContextImpl> {
    /**
     * Key in every request JSON whose value picks the session context; getInjectableContext reads
     * it.
     */
    private static final String SESSION_ID = "sessionid";
    private static final String IS_ADMIN = "isAdmin";
    private static final String IS_ONLINE_LICENSING = "isOnlineLicensing";
    /**
     * Response key that services add with value TRUE when they decide the current step has nothing
     * for the user to do.
     */
    private static final String SHOULD_SKIP = "ShouldSkip";
    private static final String TRUE = "true";
    private static final String FALSE = "false";
    /**
     * Lower-case names that checkIfUserNameRequiredService refuses to propose; it lower-cases the
     * candidate before the lookup, so "Root" and "ADMIN" match too.
     */
    private static final List<String> adminUserList = Arrays.asList("root", "admin", "administrator");
    /**
     * Cause message attached to the generic installer exceptions below; it joins two resource
     * strings once, when the class loads.
     */
    private static final String GENERIC_DDUX_ERROR_MESSAGE = DDUXResources.ACTIVATION_HEADER.getString() + DDUXResources.GENERIC_MESSAGE.getString();

    /**
     * Parses the JSON into a string map only to read the session id; services that need other
     * request fields parse the JSON a second time themselves.
     */
    private MATLABInstallerContextImpl getInjectableContext(String json) {
        return getContext(InstallServiceHandlerUtilities.convertJsonToParameterMap(json, String.class)
                .get(SESSION_ID));
    }

    /**
     * Returns ShouldSkip when the context already holds a non-empty login token. Otherwise it
     * pings the authentication web service through AuthenticationPingCallable and returns a plain
     * success response. The ping's return value is not inspected, and the ExceptionHandler from
     * the context is handed to the callable.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String checkIfAlreadyLoggedInService(String json) {
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        final UserLoginInfo loginInfo = context.getLoginInfo();

        // Checks run left to right so each dereference is guarded; a present but empty token
        // counts as not logged in and leads to the ping branch.
        if (null != loginInfo && null != loginInfo.getToken() && !loginInfo.getToken().isEmpty()) {
            final Map<String, String> retMap = new HashMap<String, String>();
            retMap.put(SHOULD_SKIP, TRUE);
            return InstallServiceHandlerUtilities.convertPojoMapToJson(retMap);
        } else {
            Injector injector = context.getInjector();

            AuthenticationWSClientProxy embeddedAuthProxy = injector.getInstance(AuthenticationWSClientProxy.class);
            // The client string and, elsewhere, the locale come from named Guice bindings on the
            // context's injector; every web-service call in this class looks them up the same way.
            String clientString = injector.getInstance(Key.get(String.class, Names.named("clientString")));
            ExceptionHandler exceptionHandler = (ExceptionHandler) context.getInstanceFor(ExceptionHandler.class);
            new AuthenticationPingCallable(embeddedAuthProxy, clientString, exceptionHandler).doCall();

            return InstallServiceHandlerUtilities.getResponseJson(true);
        }
    }

    /**
     * Fetches all entitlements for the logged-in user and stores them in the context, then tells
     * the caller whether to show a list or go to activation-only. Before the call it clears any
     * recorded exit reason, records the login token and marks the FIK as unused in usage data.
     * Without login info no web call is made and the generic exception is thrown.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String getEntitlementService(String json) {
        final Map<String, Object> retMap = new HashMap<String, Object>();
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        final UserLoginInfo loginInfo = context.getLoginInfo();
        final EntitlementOperations entitlementOperations = (EntitlementOperations) context.getInstanceFor(EntitlementOperations.class);
        final UsageDataCollector usageDataCollector = (UsageDataCollector) context.getInstanceFor(UsageDataCollector.class);
        // Removes an exit reason left by an earlier step so it does not stay attached once the
        // session has reached this point.
        if (null != usageDataCollector.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON)) {
            usageDataCollector.removeData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON);
        }
        // The token is recorded only when login info exists, but FIK_USED is set to false on every
        // path, including the one that later throws.
        if (context.getLoginInfo() != null) {
            usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_TOKEN, context.getLoginInfo().getToken());
        }
        usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_FIK_USED, Boolean.FALSE);

        if (null != loginInfo) {
            final String token = loginInfo.getToken();
            Injector injector = context.getInjector();
            ActivationServiceProxy activationServiceProxy = injector.getInstance(ActivationServiceProxy.class);
            ExceptionHandler exceptionHandler = (ExceptionHandler) context.getInstanceFor(ExceptionHandler.class);
            String clientString = injector.getInstance(Key.get(String.class, Names.named("clientString")));
            String locale = injector.getInstance(Key.get(String.class, Names.named("locale")));
            String release = InstutilResourceKeys.RELEASE.getString();
            GetEntitlementCallable getEntitlementCallable = new GetEntitlementCallable(activationServiceProxy, exceptionHandler, token,
                    release, locale, clientString);
            // The result is kept in the context so activationKeyService can decide later from the
            // same list without another web call.
            InstallerEntitlement[] toReturnEntitlements = getEntitlementCallable.doCall();
            context.setAllEntitlements(toReturnEntitlements);
            String entitlmentForPaginationOnly = context.getEntitlementForPaginationOnly();
            // An absent activation key is sent as an empty string, so the response always has this
            // key.
            retMap.put("activation_key_used", context.isAKUsed());
            retMap.put("activation_key", null != context.getActivationKey() ? context.getActivationKey() : "");
            // Stored before the count check, so the context keeps the excess flag whether or not
            // the list is shown.
            context.setExcessEntitlements(getEntitlementCallable.hasExcessEntitlements);
            // Only 1 to 99 entitlements produce a list. For example, 3 entitlements give
            // activation_only false plus displayable entries; 0 or 150 give activation_only true,
            // with a warning only when the callable's public hasExcessEntitlements field is set
            // after doCall.
            if (toReturnEntitlements.length > 0 && toReturnEntitlements.length < 100) {
                retMap.put("activation_only", false);
                retMap.put("Entitlements", entitlementOperations.getDisplayableEntitlement(toReturnEntitlements, entitlmentForPaginationOnly));
            } else {
                if (getEntitlementCallable.hasExcessEntitlements) {
                    retMap.put("warning", true);
                    retMap.put("errorMessage", getEntitlementCallable.webServiceErrorMessage);
                    retMap.put("ERRORTITLE", InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString());
                }
                retMap.put("activation_only", true);
            }
            return InstallServiceHandlerUtilities.convertPojoMapToJson(retMap);
        } else {
            // The same generic exception is thrown here as in the other services that lack context
            // state; its cause text is GENERIC_DDUX_ERROR_MESSAGE.
            String release = InstutilResourceKeys.RELEASE.getString();
            String platformString = ((Platform) context.getInstanceFor(Platform.class)).getArchString();
            throw new MATLABInstallerException(InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(), InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE.getString(release, platformString), new Exception(GENERIC_DDUX_ERROR_MESSAGE));
        }
    }

    /**
     * Relies on getEntitlementService having stored the entitlement list first; a null list throws
     * the generic exception. A count from 1 to 99, the same window getEntitlementService uses to
     * show the list, returns ShouldSkip; an empty list or one with 100 or more returns plain
     * success.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String activationKeyService(String json) {
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        final InstallerEntitlement[] toReturnEntitlements = context.getAllEntitlements();
        if (null == toReturnEntitlements) {
            String release = InstutilResourceKeys.RELEASE.getString();
            String platformString = ((Platform) context.getInstanceFor(Platform.class)).getArchString();
            throw new MATLABInstallerException(InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(), InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE.getString(release, platformString), new Exception(GENERIC_DDUX_ERROR_MESSAGE));
        }
        if (toReturnEntitlements.length > 0 && toReturnEntitlements.length < 100) {
            final Map<String, String> retMap = new HashMap<String, String>();
            retMap.put(SHOULD_SKIP, TRUE);
            return InstallServiceHandlerUtilities.convertPojoMapToJson(retMap);
        }
        return InstallServiceHandlerUtilities.getResponseJson(true);
    }

    /**
     * Returns ShouldSkip whenever the context already holds an activation key, for example one
     * stored by getEntitlementByAKService. Any non-null value counts, including an empty string;
     * otherwise it returns plain success.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String selectEntitlementService(String json) {
        final MATLABInstallerContextImpl context = getInjectableContext(json);

        if (null != context.getActivationKey()) {
            final Map<String, String> retMap = new HashMap<String, String>();
            retMap.put(SHOULD_SKIP, TRUE);
            return InstallServiceHandlerUtilities.convertPojoMapToJson(retMap);
        }
        return InstallServiceHandlerUtilities.getResponseJson(true);
    }

    /**
     * Records the machine user as someone other than the logged-in user. The name is validated
     * first. An Account is then built from the four leu* request fields and stored as both the
     * activating and the LEU account. Finally CreateProfileForOtherCallable is called with the
     * login token and the selected entitlement's activation key. Login info and a selected
     * entitlement must already be in the context. Both accounts are stored before the web call, so
     * they stay set even if that call fails.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String setActivatingAccountForOthersService(String json) {
        final Map<String, String> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(json, String.class);
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        final String userName = params.get("leuMachineUserName");
        // Validation happens before any context change, so a rejected name leaves the context as
        // it was.
        if (!isValidUserName((Platform) context.getInstanceFor(Platform.class), userName)) {
            String errorDetails = DDUXResources.LOGIN_NAME_ERROR.getString();
            throw MATLABInstallerExceptionUtil.getApplicationException(ActivationResourceKeys.INVALID_LOGIN_NAME_TITLE.getString(), ActivationResourceKeys.INVALID_LOGIN_NAME_MSG_OTHERS.getString(), errorDetails);
        }
        Account activatingAccount = new AccountFactoryImpl().createAccount();
        activatingAccount.setFirstName(params.get("leuFirstName"));
        activatingAccount.setLastName(params.get("leuLastName"));
        activatingAccount.setEmailAddress(params.get("leuEmailAddress"));
        activatingAccount.setUserName(params.get("leuMachineUserName"));
        context.setActivatingAccount(activatingAccount);
        context.setLEUAccount(activatingAccount);
        Injector injector = context.getInjector();
        ActivationServiceProxy activationServiceProxy = injector.getInstance(ActivationServiceProxy.class);
        String clientString = injector.getInstance(Key.get(String.class, Names.named("clientString")));
        ExceptionHandler exceptionHandler = (ExceptionHandler) context.getInstanceFor(ExceptionHandler.class);
        InstallerEntitlement installerEntitlement = (InstallerEntitlement) context.getSelectedEntitlement();
        final String locale = injector.getInstance(Key.get(String.class, Names.named("locale")));
        final String token = context.getLoginInfo().getToken();
        new CreateProfileForOtherCallable(activationServiceProxy, exceptionHandler, token, activatingAccount.getEmailAddress(), activatingAccount.getFirstName(), activatingAccount.getLastName(), installerEntitlement.getActivationKey(), locale, clientString).doCall();
        return InstallServiceHandlerUtilities.getResponseJson(true);
    }

    /**
     * Same validation and Account building as setActivatingAccountForOthersService, but the
     * account is stored only as the activating account and no web service is called.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String setActivatingAccountService(String json) {
        final Map<String, String> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(json, String.class);
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        final String userName = params.get("leuMachineUserName");
        if (!isValidUserName((Platform) context.getInstanceFor(Platform.class), userName)) {
            // The error text is formatted with the JVM's user.name, the login of the running
            // process, not with the rejected name from the request.
            String emailErrorUserName = System.getProperty("user.name");
            String errorDetails = DDUXResources.LOGIN_NAME_ERROR.getString();
            throw MATLABInstallerExceptionUtil.getApplicationException(ActivationResourceKeys.INVALID_LOGIN_NAME_TITLE.getString(), ActivationResourceKeys.INVALID_LOGIN_NAME_MSG_SELF.getString(emailErrorUserName), errorDetails);
        }
        Account activatingAccount = new AccountFactoryImpl().createAccount();
        activatingAccount.setFirstName(params.get("leuFirstName"));
        activatingAccount.setLastName(params.get("leuLastName"));
        activatingAccount.setEmailAddress(params.get("leuEmailAddress"));
        activatingAccount.setUserName(params.get("leuMachineUserName"));
        context.setActivatingAccount(activatingAccount);
        return InstallServiceHandlerUtilities.getResponseJson(true);
    }

    /**
     * Asks the activation web service whether the selected entitlement can be activated with a
     * given key and returns success only on a true answer. Login info and a selected entitlement
     * must be in the context. A false answer and missing login info both end in the same generic
     * exception after the if block.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String canActivateService(String json) {
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        final UserLoginInfo loginInfo = context.getLoginInfo();
        final Map<String, String> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(json, String.class);
        if (null != loginInfo) {
            final String token = loginInfo.getToken();
            InstallerEntitlement installerEntitlement = (InstallerEntitlement) context.getSelectedEntitlement();
            Injector injector = context.getInjector();
            ActivationServiceProxy activationServiceProxy = injector.getInstance(ActivationServiceProxy.class);
            ExceptionHandler exceptionHandler = (ExceptionHandler) context.getInstanceFor(ExceptionHandler.class);
            String clientString = injector.getInstance(Key.get(String.class, Names.named("clientString")));
            final String locale = injector.getInstance(Key.get(String.class, Names.named("locale")));
            String ak = "";
            String release = InstutilResourceKeys.RELEASE.getString();
            // The entitlement's own key wins unless it is exactly "". For example, an entitlement
            // key "" and a request activation_key "K1" send "K1". A null entitlement key is not
            // equal to "" and is passed on as null.
            if (!"".equals(installerEntitlement.getActivationKey())) {
                ak = installerEntitlement.getActivationKey();
            } else {
                ak = params.get("activation_key");
            }
            CanActivateCallable canActivateCallable = new CanActivateCallable(activationServiceProxy, exceptionHandler, token, ak, release, locale, clientString);
            // doCall's result is cast to boolean, which unboxes it.
            boolean canActivate = (boolean) canActivateCallable.doCall();
            if (canActivate) {
                return InstallServiceHandlerUtilities.getResponseJson(true);
            }
        }
        String release = InstutilResourceKeys.RELEASE.getString();
        String platformString = ((Platform) context.getInstanceFor(Platform.class)).getArchString();
        throw new MATLABInstallerException(InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(), InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE.getString(release, platformString), new Exception(GENERIC_DDUX_ERROR_MESSAGE));
    }

    /**
     * Resolves an activation key typed by the user into an entitlement and makes it the selected
     * one. Both branches answer ShouldSkip, but only the branch with a non-empty key changes the
     * context and includes the entitlement. Missing login info throws the generic exception.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String getEntitlementByAKService(String json) {
        final Map<String, Object> retMap = new HashMap<String, Object>();
        final Map<String, String> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(json, String.class);
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        final UserLoginInfo loginInfo = context.getLoginInfo();
        if (null != loginInfo) {
            final String token = loginInfo.getToken();
            final String activationKey = params.get("activation_key");

            if (null != activationKey && !activationKey.isEmpty()) {
                // The key is stored before the web lookup, so it stays in the context even if the
                // lookup throws.
                context.setActivationKey(activationKey);
                InstallerEntitlement toReturnEntitlement = getEntitlementByAk(context, activationKey);
                // When the service returns an entitlement with a null or empty key, the key the
                // user typed is copied in, so later steps that read the key from the selected
                // entitlement still find it.
                if ("".equals(toReturnEntitlement.getActivationKey()) || toReturnEntitlement.getActivationKey() == null) {
                    toReturnEntitlement.setActivationKey(activationKey);
                }
                context.setSelectedEntitlement(toReturnEntitlement);
                retMap.put(SHOULD_SKIP, TRUE);
                retMap.put("Entitlements", toReturnEntitlement);
                return InstallServiceHandlerUtilities.convertPojoMapToJson(retMap);
            } else {
                // With no key, or an empty key, in the request the context is left unchanged.
                retMap.put(SHOULD_SKIP, TRUE);
                return InstallServiceHandlerUtilities.convertPojoMapToJson(retMap);
            }
        }
        String release = InstutilResourceKeys.RELEASE.getString();
        String platformString = ((Platform) context.getInstanceFor(Platform.class)).getArchString();
        throw new MATLABInstallerException(InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(), InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE.getString(release, platformString), new Exception(GENERIC_DDUX_ERROR_MESSAGE));
    }

    /**
     * Decides whether to offer an activation-only path. It does so only when a selected
     * entitlement exists and is neither A2AK nor network-type, and no activation key has been
     * used. In that case the answer carries activation_only, SUCCESS and the context's key as
     * strings; otherwise it is ShouldSkip. A missing selected entitlement throws the generic
     * exception. Any recorded exit reason is cleared first, as in getEntitlementService.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String accessToActivationKeyService(String json) {
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        final UsageDataCollector usageDataCollector = (UsageDataCollector) context.getInstanceFor(UsageDataCollector.class);
        if (null != usageDataCollector.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON)) {
            usageDataCollector.removeData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON);
        }
        final InstallerEntitlement installerEntitlement = (InstallerEntitlement) context.getSelectedEntitlement();
        final String activationKey = context.getActivationKey();
        if (null != installerEntitlement) {
            final Map<String, String> retMap = new HashMap<String, String>();
            if (!(installerEntitlement.isA2AK()) && !context.isAKUsed() && !installerEntitlement.isNetworkPropertyPresent()) {
                retMap.put("activation_only", "true");
                retMap.put("SUCCESS", TRUE);
                retMap.put("activation_key", activationKey);
                return InstallServiceHandlerUtilities.convertPojoMapToJson(retMap);

            } else {
                retMap.put(SHOULD_SKIP, TRUE);
                return InstallServiceHandlerUtilities.convertPojoMapToJson(retMap);
            }
        } else {
            String release = InstutilResourceKeys.RELEASE.getString();
            String platformString = ((Platform) context.getInstanceFor(Platform.class)).getArchString();
            throw new MATLABInstallerException(InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(), InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE.getString(release, platformString), new Exception(GENERIC_DDUX_ERROR_MESSAGE));
        }
    }

    /**
     * Shared lookup of one entitlement by activation key through
     * GetEntitlementByActivationKeyCallable. It reads the token straight from the context's login
     * info, so callers need login info to be present.
     */
    private InstallerEntitlement getEntitlementByAk(MATLABInstallerContextImpl context, String activationKey) {
        final String token = context.getLoginInfo().getToken();
        Injector injector = context.getInjector();
        ActivationServiceProxy activationServiceProxy = injector.getInstance(ActivationServiceProxy.class);
        ExceptionHandler exceptionHandler = (ExceptionHandler) context.getInstanceFor(ExceptionHandler.class);
        String clientString = injector.getInstance(Key.get(String.class, Names.named("clientString")));
        final String locale = injector.getInstance(Key.get(String.class, Names.named("locale")));
        String release = InstutilResourceKeys.RELEASE.getString();
        GetEntitlementByActivationKeyCallable getEntitlementByActivationKeyCallable = new GetEntitlementByActivationKeyCallable(activationServiceProxy, exceptionHandler, token, activationKey, release, locale, clientString);
        InstallerEntitlement toReturnEntitlement = (InstallerEntitlement) getEntitlementByActivationKeyCallable.doCall();

        return toReturnEntitlement;
    }

    /**
     * Checks that a key from the request belongs to the selected entitlement by fetching the key's
     * entitlement and comparing ids without regard to case. For example, a selected id "ab12"
     * matches a fetched id "AB12". A mismatch throws a validation exception.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String setActivationKeyInEntitlement(String json) {
        final Map<String, Object> retMap = new HashMap<String, Object>();
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        final Map<String, String> params = InstallServiceHandlerUtilities.convertJsonToParameterMap(json, String.class);
        final String activationKey = params.get("activation_key");
        final InstallerEntitlement installerEntitlement = (InstallerEntitlement) context.getSelectedEntitlement();
        InstallerEntitlement akInstallerEntitlement = getEntitlementByAk(context, activationKey);
        if (!installerEntitlement.getId().equalsIgnoreCase(akInstallerEntitlement.getId())) {
            String acivationKeyError = DDUXResources.ACTIVATION_HEADER.getString()
                    + DDUXResources.AK_NOT_MATCH.getString();

            throw MATLABInstallerExceptionUtil.getValidationException(MATLABInstallerResourceKeys.ERROR_TITLE.getString(), MATLABInstallerResourceKeys.AK_NOT_MATCHING.getString(), acivationKeyError);
        }
        // Reached only after the id check passes, so a rejected key changes neither the
        // entitlement nor the context.
        installerEntitlement.setActivationKey(activationKey);
        context.setActivationKey(activationKey);
        retMap.put("SUCCESS", TRUE);
        return InstallServiceHandlerUtilities.convertPojoMapToJson(retMap);
    }

    /**
     * Shows the online-licensing choice only when the selected entitlement supports online
     * activation and is not LNU-only, and there is either no validated FIK or one without online
     * licensing enabled. In every other case with an entitlement it returns ShouldSkip. Without a
     * selected entitlement it throws the generic exception.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String onlineLicensingService(String json) {
        final Map<String, Object> retMap = new HashMap<String, Object>();
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        final InstallerEntitlement installerEntitlement = (InstallerEntitlement) context.getSelectedEntitlement();
        final UsageDataCollector usageDataCollector = (UsageDataCollector) context.getInstanceFor(UsageDataCollector.class);
        final ValidatedFik validatedFik = context.getValidatedFik();
        if (null != usageDataCollector.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON)) {
            usageDataCollector.removeData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON);
        }
        if (null != installerEntitlement) {
            if (installerEntitlement.isOnlineActivatableLicense() && !installerEntitlement.isLNUOnly() && (null == validatedFik || !validatedFik.isOllEnabledFik())) {
                retMap.put(IS_ONLINE_LICENSING, FALSE);
                // The selection is a Boolean that may be null before the user has chosen; null and
                // false both leave isOnlineLicensing as FALSE.
                Boolean isOnlieLicensingSelected = context.isOnlineLicensingSelected();
                if (null != isOnlieLicensingSelected && isOnlieLicensingSelected) {
                    retMap.put(IS_ONLINE_LICENSING, TRUE);
                }
                return InstallServiceHandlerUtilities.convertPojoMapToJson(retMap);
            } else {
                retMap.put(SHOULD_SKIP, TRUE);
                return InstallServiceHandlerUtilities.convertPojoMapToJson(retMap);
            }
        } else {
            String release = InstutilResourceKeys.RELEASE.getString();
            String platformString = ((Platform) context.getInstanceFor(Platform.class)).getArchString();
            throw new MATLABInstallerException(InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(), InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE.getString(release, platformString), new Exception(GENERIC_DDUX_ERROR_MESSAGE));
        }
    }

    /**
     * Builds the data for the user-name step when the selected entitlement requires a user name,
     * and returns ShouldSkip otherwise. The response holds the proposed user name, a default name,
     * the release, the platform architecture and the LEU account. Admin entitlements also fetch a
     * people list from the web service.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String checkIfUserNameRequiredService(String json) {
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        final UsageDataCollector usageDataCollector = (UsageDataCollector) context.getInstanceFor(UsageDataCollector.class);
        if (null != usageDataCollector.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON)) {
            usageDataCollector.removeData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON);
        }
        final InstallerEntitlement installerEntitlement = (InstallerEntitlement) context.getSelectedEntitlement();
        if (null != installerEntitlement) {
            final Map<String, Object> retMap = new HashMap<String, Object>();
            if (installerEntitlement.checkIfUsernameRequired()) {
                String userName;
                String emailDefaultUserName;
                Platform platform = (Platform) context.getInstanceFor(Platform.class);
                Account activatingAccount = context.getActivatingAccount();
                Account leuAccount = context.getLEUAccount();

                // With an activating account, its entered user name is proposed and the JVM
                // user.name is the default. Without one, both are the JVM user.name. For example,
                // an entered "Admin" lower-cases to "admin", matches adminUserList and is sent as
                // an empty userName.
                if (activatingAccount != null) {
                    userName = activatingAccount.getUserName();
                    emailDefaultUserName = System.getProperty("user.name");
                } else {
                    userName = System.getProperty("user.name");
                    emailDefaultUserName = userName;
                }
                if (adminUserList.contains(userName.toLowerCase())) {
                    userName = "";
                }
                retMap.put("defaultUserName", emailDefaultUserName);
                retMap.put("userName", userName);
                retMap.put("release", InstutilResourceKeys.RELEASE.getString());
                retMap.put("platform", platform.getArchString());
                retMap.put("leuAccount", leuAccount);
                final UserLoginInfo loginInfo = context.getLoginInfo();
                // The leuData key changes type with the branch. For admins it holds the LeuData
                // from GetPeopleCallable, queried with the login email, token and entitlement id,
                // and adminData holds the login info. For others leuData holds the login info
                // itself.
                if (installerEntitlement.isAdmin()) {
                    Injector injector = context.getInjector();
                    ActivationServiceProxy activationServiceProxy = injector.getInstance(ActivationServiceProxy.class);
                    ExceptionHandler exceptionHandler = (ExceptionHandler) context.getInstanceFor(ExceptionHandler.class);
                    String token = loginInfo.getToken();
                    String emailAddress = loginInfo.getEmailAddress();
                    String clientString = injector.getInstance(Key.get(String.class, Names.named("clientString")));
                    final String locale = injector.getInstance(Key.get(String.class, Names.named("locale")));
                    final GetPeopleCallable getPeopleCallable = new GetPeopleCallable(activationServiceProxy, exceptionHandler, emailAddress, token, installerEntitlement.getId(), locale, clientString);
                    final LeuData leuData = (LeuData) getPeopleCallable.doCall();
                    retMap.put(IS_ADMIN, TRUE);
                    retMap.put("adminData", loginInfo);
                    retMap.put("leuData", leuData);
                } else {
                    retMap.put(IS_ADMIN, FALSE);
                    retMap.put("leuData", loginInfo);
                }
            } else {
                retMap.put(SHOULD_SKIP, TRUE);
            }
            return InstallServiceHandlerUtilities.convertPojoMapToJson(retMap);
        } else {
            String release = InstutilResourceKeys.RELEASE.getString();
            String platformString = ((Platform) context.getInstanceFor(Platform.class)).getArchString();
            throw new MATLABInstallerException(InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(), InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE.getString(release, platformString), new Exception(GENERIC_DDUX_ERROR_MESSAGE));
        }
    }

    /**
     * Always answers SUCCESS when a selected entitlement exists, and adds ShouldSkip unless that
     * entitlement requires the guilt screen. Without a selected entitlement it throws the generic
     * exception.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String checkIfStudentService(String json) {
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        final InstallerEntitlement installerEntitlement = (InstallerEntitlement) context.getSelectedEntitlement();
        if (null != installerEntitlement) {
            final Map<String, String> retMap = new HashMap<String, String>();
            if (!(installerEntitlement.isGuiltScreenRequired())) {
                retMap.put(SHOULD_SKIP, TRUE);
            }
            retMap.put("SUCCESS", TRUE);
            return InstallServiceHandlerUtilities.convertPojoMapToJson(retMap);
        } else {
            String release = InstutilResourceKeys.RELEASE.getString();
            String platformString = ((Platform) context.getInstanceFor(Platform.class)).getArchString();
            throw new MATLABInstallerException(InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(), InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE.getString(release, platformString), new Exception(GENERIC_DDUX_ERROR_MESSAGE));
        }
    }

    /**
     * Needs login info, else it throws the generic exception. It installs the license file through
     * the context's activation state only when all five conditions hold: an entitlement is
     * selected, it is not LNU-only, a validated FIK exists, the FIK can activate, and the FIK does
     * not have online licensing enabled. The answer is ShouldSkip whether or not a file was
     * installed.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String activateOnlineService(String json) throws IOException {
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        final ValidatedFik validatedFik = context.getValidatedFik();
        if (null == context.getLoginInfo()) {
            String release = InstutilResourceKeys.RELEASE.getString();
            String platformString = ((Platform) context.getInstanceFor(Platform.class)).getArchString();
            throw new MATLABInstallerException(InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(), InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE.getString(release, platformString), new Exception(GENERIC_DDUX_ERROR_MESSAGE));
        } else {
            final InstallerEntitlement installerEntitlement = (InstallerEntitlement) context.getSelectedEntitlement();
            if (null != installerEntitlement && !installerEntitlement.isLNUOnly() && null != validatedFik && validatedFik.canActivate() && !validatedFik.isOllEnabledFik()) {
                context.getActivationState().installLicenseFile();
            }
            final Map<String, Object> ret = new HashMap<String, Object>();
            ret.put(SHOULD_SKIP, TRUE);
            return InstallServiceHandlerUtilities.convertPojoMapToJson(ret);
        }
    }

    /**
     * Writes a marker file into the destination folder when the license type calls for one. The
     * computer-based marker is written for an LNU-only entitlement or when LNU-only is enabled for
     * the silent flow. Otherwise the online-licensing marker is written for an OLL-enabled FIK.
     * The LNU-only test comes first, so it wins when both apply.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String createMarkerFile(String json) throws IOException {
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        MarkerUtility markerUtility = null;
        final Map<String, Object> ret = new HashMap<String, Object>();
        final InstallerEntitlement toActivateInstallerEntitlement = (InstallerEntitlement) context.getSelectedEntitlement();
        ValidatedFik validatedFik;
        validatedFik = context.getValidatedFik();
        final String destinationFolder = context.getDestinationFolder();
        // Added before the branches, so ShouldSkip is in every response; SUCCESS is added only
        // after a marker file is actually installed.
        ret.put(SHOULD_SKIP, TRUE);
        if ((null != toActivateInstallerEntitlement && toActivateInstallerEntitlement.isLNUOnly())
                || (context.isEnableLNUOnlyInSilentFlow())) {
            final Properties props = System.getProperties();
            markerUtility = MarkerUtilityFactory.createMarkerUtilityForComputerBasedLicense(destinationFolder, props);
        } else if (null != validatedFik && validatedFik.isOllEnabledFik()) {
            final Properties props = System.getProperties();
            markerUtility = MarkerUtilityFactory.createOnlineLicensingMarkerUtility(destinationFolder, props);
        }
        // With neither condition met no marker utility is created and nothing is written.
        if (null != markerUtility) {
            try {
                markerUtility.installMarkerFile();
                ret.put("SUCCESS", TRUE);
            } catch (Exception e) {
                String markerFileError = DDUXResources.ACTIVATION_HEADER.getString()
                        + DDUXResources.MARKER_FILE_ERROR.getString();
                throw MATLABInstallerExceptionUtil.getApplicationException(MATLABInstallerResourceKeys.ERROR_TITLE.getString(), MATLABInstallerResourceKeys.MARKER_FILE_ERROR.getString(), markerFileError);
            }
        }
        return InstallServiceHandlerUtilities.convertPojoMapToJson(ret);
    }

    /**
     * Takes "licensepath" from the request, stores it in the context and then asks the activation
     * state to install the license file. A missing path throws the generic exception before the
     * context changes. An empty string is not rejected here.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String activateUsingALicenseFile(String json) throws IOException {
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        final String licensePath = InstallServiceHandlerUtilities.convertJsonToParameterMap(json, String.class)
                .get("licensepath");
        if (null != licensePath) {
            context.setLicensePath(licensePath);
            context.getActivationState().installLicenseFile();
        } else {
            String release = InstutilResourceKeys.RELEASE.getString();
            String platformString = ((Platform) context.getInstanceFor(Platform.class)).getArchString();
            throw new MATLABInstallerException(InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(), InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE.getString(release, platformString), new Exception(GENERIC_DDUX_ERROR_MESSAGE));
        }
        return InstallServiceHandlerUtilities.getResponseJson(true);
    }

    /**
     * Starts the separate activation program in the destination folder and passes it the selected
     * entitlement's key and the login email, token and destination root. Only IOException is
     * caught and logged, and the method still returns success. Selected entitlement and login info
     * are read without null checks, so both must be in the context.
     */
    @CouldThrow
    @AllowsModuleOverride
    public String chainActivationClient(String json) throws IOException {
        final MATLABInstallerContextImpl context = getInjectableContext(json);
        AppLogger logger = (AppLogger) context.getInstanceFor(AppLogger.class);
        try {
            final InstallerEntitlement installerEntitlement = (InstallerEntitlement) context.getSelectedEntitlement();
            final String activationKey = installerEntitlement.getActivationKey();
            final String email = context.getLoginInfo().getEmailAddress();
            final String token = context.getLoginInfo().getToken();
            final String destinationFolder = context.getDestinationFolder();
            final Platform platform = (Platform) context.getInstanceFor(Platform.class);
            File binFile = null;
            // For example, destination "/opt/app" on a non-Windows platform gives
            // "/opt/app/bin/activate_matlab.sh"; on Windows the path runs through bin\win64 to
            // activate_matlab.exe.
            if (platform.isWindows()) {
                binFile = new File(destinationFolder + File.separator + "bin" + File.separator + "win64" + File.separator + "activate_matlab.exe");
            } else {
                binFile = new File(destinationFolder + File.separator + "bin" + File.separator + "activate_matlab.sh");
            }
            // Passing an array to exec keeps each value, such as a folder with spaces, as a single
            // argument with no shell splitting.
            String[] command = {binFile.toString(), "-key", activationKey, "-email", email, "-token", token, "-root", destinationFolder};
            logger.safeLogMsg("Chaining Activation Client");
            // The process is started and not waited on; its exit status and output are never read
            // here.
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            logger.safeLogMsg(e.toString());
        }
        return InstallServiceHandlerUtilities.getResponseJson(true);
    }

    // User names containing spaces are rejected on non-Windows platforms.
    private boolean isValidUserName(Platform platform, String userName) {

        // Only the space character is tested, so a name with a tab passes. For example, "jo doe"
        // gives false on Linux and true on Windows.
        boolean returnVal = true;
        if (!(platform.isWindows()) && userName.contains(" ")) {
            returnVal = false;
        }

        return returnVal;
    }
}
