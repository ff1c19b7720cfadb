/*
 * Asks the download web service which releases and entitled products the session's entitlement
 * gives for this platform and installed update level. Unless the install source is a DVD or
 * download area, it then fetches the matching component data into the session's installer builder.
 * Results go onto the shared session context: a DWS-enabled validated FIK, the component URL
 * validity flag and a DWS error cause string. When it returns, the answer is always SUCCESS and
 * ShouldSkip true. Problems surface only through the error cause, which is cleared after each
 * request and may then be set to dwsConnectionError or dwsZipError.
 */
package com.mathworks.install.core_services.services;

import com.google.inject.Key;
import com.google.inject.name.Names;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.core_services.exception.CoreServicesException;
import com.mathworks.install.core_services.operations.FolderValidationOperations;
import com.mathworks.install_core_common.util.DWSEnabledValidatedFik;
import com.mathworks.install_core_common.webservices.AbstractGetComponentsCallable;
import com.mathworks.install_core_common.webservices.GetReleaseDataCallable;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.AbstractSharedInstallerServiceContextImpl;
import com.mathworks.installservicehandler.context.SharedInstallerServiceContext;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.VersionInfo;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.dws.client.rest.model.EntitledProduct;
import com.mathworks.webservices.dws.client.rest.model.ReleaseData;
import com.mathworks.webservices.dws.client.rest.model.ReleaseDataResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWSServices extends AbstractServiceContainer<SharedInstallerServiceContext> {
    @CouldThrow
    @AllowsModuleOverride
    public String getDWSUpdates(final String jsonObj) throws CoreServicesException {
        Map<String, Object> outputMap = new HashMap<>();
        SharedInstallerServiceContext context;

        Map<String, String> jsonMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(jsonObj, String.class);
        String sessionObject = jsonMap.get("sessionid");
        context = getContext(sessionObject);
        Platform platform = context.getInstanceFor(Platform.class);
        String entitlementId = context.getSelectedEntitlementId();
        String loginInfo = context.getLoginInfo().getToken();
        // The current update level is derived from the destination folder and sent along with the
        // login token, entitlement id and workflow type.
        String currentInstalledVersion = VersionInfo.getUpdateLevelForDWS(context.getDestinationFolder());
        String clientIdentifier = context.getInjector().getInstance(Key.get(String.class, Names.named("clientString")));
        String platformString = platform.getArchString();
        ValidatedFik validatedFik = context.getValidatedFik();
        DWSRestClientProxy dwsClient = context.getInstanceFor(DWSRestClientProxy.class);
        ExceptionHandler exceptionHandler = context.getInstanceFor(ExceptionHandler.class);
        Downloader downloader = context.getInstanceFor(Downloader.class);
        ProxyConfiguration proxyConfig = context.getInstanceFor(ProxyConfiguration.class);
        IO io = context.getInstanceFor(IO.class);
        InstallerBuilder installerBuilder = context.getInstallerBuilder();
        String workFlowType = context.getWorkFlowType();
        // Only one architecture, that of the running platform, is requested.
        GetReleaseDataCallable callable = new GetReleaseDataCallable(entitlementId, loginInfo, currentInstalledVersion,
                clientIdentifier, new String[]{platformString}, workFlowType, dwsClient, exceptionHandler);
        ReleaseDataResponse response = callable.doCall();
        // Clear any previous DWS error cause.
        if (context instanceof AbstractSharedInstallerServiceContextImpl) {
            ((AbstractSharedInstallerServiceContextImpl)context).setDWSErrorCause(null);
        }
        // Both lists stay null when the response is null. The check after this block relies on
        // response == null short-circuiting before they are dereferenced.
        List<ReleaseData> releaseDataList = null;
        List<EntitledProduct> entitledProductList = null;
        if (response!= null) {
            releaseDataList = response.getReleaseDatas().getReleaseData();
            entitledProductList = response.getEntitledProducts().getEntitledProduct();
            // Only when both lists have entries is the validated FIK replaced by a DWS-enabled one
            // wrapping the old FIK and the entitled products. Otherwise the context keeps its
            // previous FIK.
            if (!releaseDataList.isEmpty() && !entitledProductList.isEmpty()) {
                context.setValidatedFik(new DWSEnabledValidatedFik(validatedFik,
                        entitledProductList.toArray(new EntitledProduct[entitledProductList.size()])));

                String matlabRoot = context.getMatlabRoot();
                String downloadRoot = context.getBatDvd1Root();
                // A non-empty BatDvd1Root takes the place of the MATLAB root as the folder to
                // inspect. Null or "" leaves the MATLAB root in use.
                if (downloadRoot != null && !downloadRoot.equals("")) {
                    matlabRoot = downloadRoot;
                }

                FolderValidationOperations opsObj = context.getInstanceFor(FolderValidationOperations.class);
                // Components are fetched only when the folder is neither a DVD or download area
                // nor holds a disabled download file.
                boolean isDVDFolder = opsObj.isDVDOrDownloadArea(matlabRoot) || opsObj.isDisabledDLFilePresent(matlabRoot);
                if (!isDVDFolder){
                    AbstractGetComponentsCallable getComponentsOperation;
                    boolean result = false;
                    // The product count taken from the archives is narrowed to int. It is compared
                    // with the builder's installable product count after the fetch.
                    int productSizeFromArchives = (int) context.getProductListLengthPromArchives();
                    CallableFactory callableFactory = context.getInstanceFor(CallableFactory.class);
                    getComponentsOperation = callableFactory.createGetComponentsCallable(loginInfo, clientIdentifier,releaseDataList.toArray(new ReleaseData[releaseDataList.size()]),
                                    downloader, proxyConfig, dwsClient, io, installerBuilder,
                                    exceptionHandler);

                    // The callable fills the same installer builder whose installable products are
                    // counted next.
                    result = getComponentsOperation.doCall();

                    int softwareManagerProductSize = installerBuilder.getProductContainer().getInstallableProducts().length;
                    AppLogger logger = context.getInstanceFor(AppLogger.class);

                    if (!result && (context instanceof AbstractSharedInstallerServiceContextImpl)) {
                        // Component URLs are marked invalid only when the archives list exactly 2
                        // products on Windows (1 elsewhere) and the builder's count differs. For
                        // example, a failed fetch on Windows with 2 from archives and 5
                        // installable clears the validity flag. With 3 from archives, only the
                        // dwsZipError cause is set.
                        if ((platform.isWindows() && productSizeFromArchives == 2) || (!platform.isWindows() && productSizeFromArchives == 1)) {
                            if (productSizeFromArchives != softwareManagerProductSize) {
                                logger.safeLogMsg( "Components URL fetching failure");
                                context.setComponentDownloadURLValidity(false);
                            }
                        }
                        ((AbstractSharedInstallerServiceContextImpl) context).setDWSErrorCause("dwsZipError");
                    }
                }
            }
        }

        // A null response or an empty list records dwsConnectionError. This cannot overwrite
        // dwsZipError, which is only set when both lists were non-empty.
        if (response == null || releaseDataList.isEmpty() || entitledProductList.isEmpty()) {
            if (context instanceof AbstractSharedInstallerServiceContextImpl) {
                ((AbstractSharedInstallerServiceContextImpl)context).setDWSErrorCause("dwsConnectionError");
            }
        }

        // Fixed success output; failures reach callers only through the context's error cause and
        // validity flag.
        outputMap.put("SUCCESS", "true");
        outputMap.put("ShouldSkip", "true");
        return InstallServiceHandlerUtilities.convertPojoMapToJson(outputMap);
    }
}
