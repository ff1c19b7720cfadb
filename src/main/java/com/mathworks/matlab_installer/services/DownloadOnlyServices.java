/*
 * Runs the download-only steps of the installer as JSON-in, JSON-out services, each finding the
 * session's installer context from the "sessionid" parameter and sharing state through that
 * context. readArchivesForDownloadOnly builds a DownloaderBuilder for the selected architectures
 * and the profile's language codes and stores it on the context. getDWSUpdatesForDownloadOnly then
 * uses that builder to fetch release data, components and installer URLs, builds a Downloader, and
 * stores it together with any DWS error cause. validateDownloadOnlyDWS and downloadOnly read that
 * stored downloader, so the services rely on being called in this order. Installer exceptions pass
 * through unchanged, and any other failure in the first two services becomes a generic
 * MATLABInstallerException.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.install.DownloaderBuilder;
import com.mathworks.install.DownloaderBuilderFactory;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_core_common.MATLABInstallerException;
import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.webservices.GetComponentsCallable;
import com.mathworks.install_core_common.webservices.GetInstallerInDownloadOnlyCallable;
import com.mathworks.install_core_common.webservices.GetLanguageCodesForProfileCallable;
import com.mathworks.install_core_common.webservices.GetReleaseDataCallable;
import com.mathworks.install_impl.input.DownloadLocationUtility;
import com.mathworks.install_task.DownloadTask;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installjscommon.resources.InstallJsCommonResourceKeys;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.AbstractSharedInstallerServiceContextImpl;
import com.mathworks.installservicehandler.login.UserLoginInfo;
import com.mathworks.installservicehandler.monitor.LongRunningProcessMonitor;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstallerDownloadURLInfo;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.ProcessExecutorImpl;
import com.mathworks.instutil.VersionInfo;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.context.MATLABInstallerContextImpl;
import com.mathworks.matlab_installer.operations.DownloadFolderSelectionOperations;
import com.mathworks.matlab_installer.operations.FolderSelectionOperations;
import com.mathworks.matlab_installer.operations.InstallerStatusObserver;
import com.mathworks.matlab_installer.resources.DDUXResources;
import com.mathworks.matlab_installer.resources.MATLABInstallerResourceKeys;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.dws.client.rest.model.EntitledProduct;
import com.mathworks.webservices.dws.client.rest.model.LanguageCodesForProfileResponse;
import com.mathworks.webservices.dws.client.rest.model.ReleaseData;
import com.mathworks.webservices.dws.client.rest.model.ReleaseDataResponse;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DownloadOnlyServices class holds the services used by the
 * download-only workflow.
 */
public class DownloadOnlyServices extends AbstractServiceContainer<MATLABInstallerContextImpl> {

    /**
     * Passed as the entitlement argument of the release-data request in
     * getDWSUpdatesForDownloadOnly.
     */
    private static final String EMPTY_ENTITLEMENT_ID = "";
    private static final String UNDERSCORE = "_";
    private static final String SPACE = " ";
    /**
     * Built once when the class loads from the download-only header plus the generic message, and
     * used as the cause of the generic exceptions thrown by the catch-all handlers below.
     */
    public static final String GENERIC_DDUX_ERROR_MESSAGE = DDUXResources.DOWNLOAD_ONLY_HEADER.getString() + DDUXResources.GENERIC_MESSAGE.getString();

    /**
     * Failures are reported by throwing rather than through the returned map, so a returned result
     * always holds SUCCESS "true".
     */
    @CouldThrow
    @AllowsModuleOverride
    /*
     * Reads the archives in the download folder for the chosen platforms
     * and the languages of the user's profile
     */
    public String readArchivesForDownloadOnly(String json) {
        final String sessionIdKey = "sessionid";
        final Map result = new HashMap();

        // Parse the JSON string into an Map.
        final Map parameters = InstallServiceHandlerUtilities.convertJsonToParameterMap(json, String.class);

        MATLABInstallerContext contextImpl = getContext((String) parameters.get(sessionIdKey));
        DownloaderBuilderFactory downloaderBuilderFactory = contextImpl.getInstanceFor(DownloaderBuilderFactory.class);
        ExceptionHandler handler = contextImpl.getInstanceFor(ExceptionHandler.class);
        // The release string sent to the web services is the client string made from the release
        // key without translation.
        String release = MATLABInstallerResourceKeys.CLIENT_STRING.getNoTranslationString(InstutilResourceKeys.RELEASE.getString());
        DWSRestClientProxy proxy = contextImpl.getInstanceFor(DWSRestClientProxy.class);
        UserLoginInfo loginInfo = contextImpl.getLoginInfo();
        try {
            // Uses the login token from the context, so the user must already be logged in before
            // this service runs.
            final LanguageCodesForProfileResponse languageCodesForProfileResponse
                    = new GetLanguageCodesForProfileCallable(proxy, handler, release, loginInfo.getToken()).doCall();
            List<String> languageCodeList = languageCodesForProfileResponse.getLanguageCode();

            // One builder covers every selected architecture and every language code of the
            // profile; the cast assumes the context holds a String array of architectures.
            final DownloaderBuilder downloaderBuilder = downloaderBuilderFactory.createDownloaderBuilder((String[]) contextImpl.getArchitecturesSelected(), languageCodeList.toArray(new String[languageCodeList.size()]));
            // Stored on the context so that getDWSUpdatesForDownloadOnly can reuse this builder
            // and the archives it has read.
            contextImpl.setDownloaderBuilder(downloaderBuilder);
            File[] archives = new File[1];
            // Only one archive location is read, and it is derived from the session's download
            // folder.
            archives[0] = DownloadLocationUtility.getPathForReadingArchives(new File(contextImpl.getDownloadFolder()));
            downloaderBuilder.startReadingArchives(archives);
            // Reading is finished explicitly only when startReadingArchives has not already
            // completed it.
            if (!downloaderBuilder.isFinishedReadingArchives()) {
                downloaderBuilder.finishReadingArchives();
            }
        } catch (final MATLABInstallerException e) {
            result.put("SUCCESS", "false");
            throw e;
        } catch (final Exception e) {
            result.put("SUCCESS", "false");
            final String mplVersion = InstutilResourceKeys.RELEASE.getString();
            final Platform platform = contextImpl.getInstanceFor(Platform.class);
            final String archString = platform.getArchString();
            throw new MATLABInstallerException(InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(),
                    InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE.getString(mplVersion, archString), new Exception(GENERIC_DDUX_ERROR_MESSAGE));
        }

        result.put("SUCCESS", "true");
        String res = InstallServiceHandlerUtilities.convertPojoMapToJson(result);
        return res;
    }

    /**
     * Every path that does not throw returns ShouldSkip "true", but SUCCESS "true" is set only in
     * the branch that fetches installer URLs. DWS problems are recorded as an error cause on the
     * context instead of being thrown, and validateDownloadOnlyDWS reports them later.
     */
    @CouldThrow
    @AllowsModuleOverride
    /**
     * Fetches the release data, the components and the installer download URLs
     * for the selected platforms and builds the downloader from them.
     */
    public String getDWSUpdatesForDownloadOnly(final String json) {
        final String sessionIdKey = "sessionid";
        final Map result = new HashMap();
        final Map parameters = InstallServiceHandlerUtilities.convertJsonToParameterMap(json, String.class);
        // The cast happens before the try block, so a context of another type fails here with a
        // ClassCastException rather than with the generic installer error.
        final MATLABInstallerContextImpl contextImpl = (MATLABInstallerContextImpl) getContext((String) parameters.get(sessionIdKey));
        AppLogger log = contextImpl.getInstanceFor(AppLogger.class);
        try {
            // Get the login info from the context
            UserLoginInfo loginInfo = contextImpl.getLoginInfo();

            // The version passed to the release-data request is the release description, whereas
            // release is the untranslated client string.
            final String mplVersion = InstutilResourceKeys.RELEASE_DESCRIPTION.getString();
            final String release = MATLABInstallerResourceKeys.CLIENT_STRING.getNoTranslationString(InstutilResourceKeys.RELEASE.getString());
            final String[] platforms = (String[]) contextImpl.getArchitecturesSelected();
            final String installWorkFlowType = contextImpl.getWorkFlowType();
            final DWSRestClientProxy proxy = contextImpl.getInstanceFor(DWSRestClientProxy.class);
            final ExceptionHandler handler = contextImpl.getInstanceFor(ExceptionHandler.class);
            Downloader downloader = contextImpl.getInstanceFor(Downloader.class);
            final ProxyConfiguration proxyConfiguration = contextImpl.getInstanceFor(ProxyConfiguration.class);
            final IO io = contextImpl.getInstanceFor(IO.class);
            // Reads the builder stored by readArchivesForDownloadOnly.
            final DownloaderBuilder downloaderBuilder = (DownloaderBuilder) contextImpl.getDownloaderBuilder();
            UsageDataCollector udc = contextImpl.getInstanceFor(UsageDataCollector.class);
            com.mathworks.install.Downloader updDownloader = null;
            // Get the release data response for filtering files
            final GetReleaseDataCallable getReleaseDataCallable = new GetReleaseDataCallable(EMPTY_ENTITLEMENT_ID, loginInfo.getToken(), mplVersion,
                    release, platforms, installWorkFlowType, proxy, handler);
            ReleaseDataResponse releaseDataResponse = getReleaseDataCallable.doCall();
            // Marks the session as download-only in the usage data once the release-data call has
            // returned.
            udc.addData(UsageDataCollectorKey.SESSION_DATA_DOWNLOAD_ONLY, true);
            // Clears any error cause left by an earlier call so that a retry is judged only on
            // this attempt.
            if (contextImpl instanceof AbstractSharedInstallerServiceContextImpl) {
                ((AbstractSharedInstallerServiceContextImpl) contextImpl).setDWSErrorCause(null);
            }
            // Resets the stored downloader to null, so any path below that builds no downloader
            // leaves null for validateDownloadOnlyDWS and downloadOnly.
            contextImpl.setDownloader(updDownloader);
            if (releaseDataResponse != null) {
                final List<ReleaseData> releaseDataList = releaseDataResponse.getReleaseDatas().getReleaseData();
                final String downloadFolder = contextImpl.getDownloadFolder();
                //Check for the same update level
                checkIfIncompatibleDownloadFolderForDWSUpdateLevel(contextImpl, releaseDataList, downloadFolder);
                // If folders are not incompatible, we can proceed downloading
                List<EntitledProduct> productList = releaseDataResponse.getEntitledProducts().getEntitledProduct();
                boolean componentDownloaded = false;
                // Counting the installable products before and after the component request shows
                // whether a failed download changed them; for example, 12 before and 10 after
                // marks the component URLs as invalid.
                int beforeProducts = downloaderBuilder.getProductContainer().getInstallableProducts().length;
                // When either list is empty the request is skipped and componentDownloaded stays
                // false, so a shared context records a zip error.
                if (!releaseDataList.isEmpty() && !productList.isEmpty()) {
                    GetComponentsCallable getComponentsCallable = new GetComponentsCallable(loginInfo.getToken(), release, releaseDataList.toArray(new ReleaseData[releaseDataList.size()]), downloader, proxyConfiguration, proxy, io, downloaderBuilder, handler);
                    componentDownloaded = getComponentsCallable.doCall();
                }
                int afterProducts = downloaderBuilder.getProductContainer().getInstallableProducts().length;
                // A failed component download on a shared context records dwsZipError and skips
                // the URL request; on a context of another type this check is skipped and the
                // installer URLs are still requested.
                if (!componentDownloaded && contextImpl instanceof AbstractSharedInstallerServiceContextImpl) {
                    if (beforeProducts != afterProducts) {
                        // the component download failed and the installable products have changed
                        contextImpl.setComponentDownloadURLValidity(false);
                    }
                    ((AbstractSharedInstallerServiceContextImpl) contextImpl).setDWSErrorCause("dwsZipError");
                } else {
                    // Selects the zip installers of the chosen architectures by substring match:
                    // with architecture A selected, a name containing A and ending in .zip is
                    // kept. A name containing two selected architectures is added once for each.
                    List<String> fileListForArch = new ArrayList<>();
                    String[] allComponentInstallers = downloaderBuilder.getAllInstallerNames();
                    for (String architecture : (String[]) contextImpl.getArchitecturesSelected()) {
                        for (String installer : allComponentInstallers) {
                            if (installer.contains(architecture) && installer.endsWith(".zip")) {
                                fileListForArch.add(installer);
                            }
                        }
                    }
                    final GetInstallerInDownloadOnlyCallable getInstallerInDownloadOnlyCallable =
                            new GetInstallerInDownloadOnlyCallable(loginInfo.getToken()
                                    , release, proxy, handler, fileListForArch, log);
                    // A null list means no installer URLs were obtained; this is handled in the
                    // else branch below.
                    final List<InstallerDownloadURLInfo> downloadURLInfoAvail = getInstallerInDownloadOnlyCallable.doCall();
                    if (downloadURLInfoAvail != null) {
                        InstallerDownloadURLInfo[] downloadURLInfo = downloadURLInfoAvail.toArray(new InstallerDownloadURLInfo[downloadURLInfoAvail.size()]);
                        EntitledProduct[] entitledProducts = productList.toArray(new EntitledProduct[productList.size()]);
                        // Builds the downloader from the installer URLs and the entitled products
                        // and replaces the null downloader stored earlier.
                        updDownloader = downloaderBuilder.buildDownloader(downloadURLInfo, entitledProducts);
                        contextImpl.setDownloader(updDownloader);
                        // We are checking if all of the products are already in the download folder
                        final DownloadFolderSelectionOperations ops = contextImpl.getInstanceFor(DownloadFolderSelectionOperations.class);
                        // Checks the download folder against the new downloader and may add
                        // entries to result saying whether all products are already there.
                        ops.CheckIfAllProductsDownloaded(downloadFolder, updDownloader, result);
                    } else if (downloadURLInfoAvail == null && contextImpl instanceof AbstractSharedInstallerServiceContextImpl) {
                        ((AbstractSharedInstallerServiceContextImpl) contextImpl).setDWSErrorCause("dwsZipError");
                    }
                    result.put("SUCCESS", "true");
                }
            } else if (releaseDataResponse == null && contextImpl instanceof AbstractSharedInstallerServiceContextImpl) {
                ((AbstractSharedInstallerServiceContextImpl) contextImpl).setDWSErrorCause("dwsConnectionError");
            }
            result.put("ShouldSkip", "true");
        } catch (final MATLABInstallerException e) {
            result.put("SUCCESS", "false");
            throw e;
        } catch (final Exception e) {
            result.put("SUCCESS", "false");
            final String mplVersion = InstutilResourceKeys.RELEASE.getString();
            final Platform platform = contextImpl.getInstanceFor(Platform.class);
            final String archString = platform.getArchString();
            throw new MATLABInstallerException(InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString(),
                    InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE.getString(mplVersion, archString), new Exception(GENERIC_DDUX_ERROR_MESSAGE));
        }
        final String res = InstallServiceHandlerUtilities.convertPojoMapToJson(result);
        return res;
    }

    /**
     * Reads the downloader and the error cause stored by getDWSUpdatesForDownloadOnly and leaves
     * the decision to checkNoProduct. If checkNoProduct returns, the result is always SUCCESS
     * "true" with ShouldSkip "true".
     */
    @CouldThrow
    @AllowsModuleOverride
    /**
     * This function is used to verify whether products are available for download
     */
    public String validateDownloadOnlyDWS(final String json) {
        final Map result = new HashMap();
        final Map parameters = InstallServiceHandlerUtilities.convertJsonToParameterMap(json, String.class);
        MATLABInstallerContext contextImpl = (MATLABInstallerContext) getContext((String) parameters.get("sessionid"));
        // This is null when getDWSUpdatesForDownloadOnly built no downloader in this session.
        final com.mathworks.install.Downloader dwsDownloader = (com.mathworks.install.Downloader) contextImpl.getDownloader();
        com.mathworks.matlab_installer.operations.FolderSelectionOperations folderSelInst = contextImpl.getInstanceFor(com.mathworks.matlab_installer.operations.FolderSelectionOperations.class);
        // Checks if either the url validity is false, i.e. present products have changed or if the dws download failed
        folderSelInst.checkNoProduct(dwsDownloader, ((MATLABInstallerContextImpl) contextImpl).getDWSErrorCause(), contextImpl.getInstanceFor(Platform.class), contextImpl.isValidComponentDownloadURL());
        result.put("SUCCESS", "true");
        result.put("ShouldSkip", "true");
        return InstallServiceHandlerUtilities.convertPojoMapToJson(result);
    }

    /**
     * Compares the update level already in the download folder with each release id, ignoring
     * case, and throws an incompatible update level error at the first release id that differs.
     * For example, a folder at level X with release ids X and Y passes X and throws at Y. When no
     * level is found, the check never throws.
     */
    private void checkIfIncompatibleDownloadFolderForDWSUpdateLevel(final MATLABInstallerContextImpl contextImpl, final List<ReleaseData> releaseDataList, final String downloadFolder) {
        final String updateLevelFound = VersionInfo.getCurrentUpdateLevel(downloadFolder);
        for (final ReleaseData releaseData : releaseDataList) {
            final String releaseId = releaseData.getReleaseId();
            if (!updateLevelFound.isEmpty() && !releaseId.equalsIgnoreCase(updateLevelFound)) {
                // The download folder already holds a different update level than the release data
                final Platform platform = contextImpl.getInstanceFor(Platform.class);
                final String infoTextMessage = DDUXResources.DOWNLOAD_ONLY_HEADER.getString() + DDUXResources.INCOMPATIBLE_DOWNLOAD_FOLDER.getString();
                throw MATLABInstallerExceptionUtil.getApplicationException(MATLABInstallerResourceKeys.INCOMPATIBLE_UPDATE_LEVEL_TITLE.getString(),
                        MATLABInstallerResourceKeys.INCOMPATIBLE_UPDATE_LEVEL.getString(InstutilResourceKeys.RELEASE.getString(), platform.getArchString()),
                        infoTextMessage);
            }
        }
    }


    /**
     * The task runs on the calling thread, so the service returns only after the download has
     * ended. Its progress is published on a monitor channel named after the session.
     */
    @AllowsModuleOverride
    @CouldThrow
    /**
     * Starts the download.
     * Performs the following steps
     *  - takes in the json string
     *  - gets context and other instances
     *  - creates the download task with the downloader
     *  - attaches a monitor on the session's download channel
     *  - runs the download task
     */
    public String downloadOnly(String json) throws Exception {
        // Get the session id from the JSON string.
        Map result = new HashMap();
        final String sessionIdKey = "sessionid";
        final Map parameters = InstallServiceHandlerUtilities.convertJsonToParameterMap(json, String.class);
        String sessionId = (String) parameters.get(sessionIdKey);
        MATLABInstallerContext contextImpl = (MATLABInstallerContext) getContext(sessionId);
        AppLogger log = contextImpl.getInstanceFor(AppLogger.class);
        final Platform platform = contextImpl.getInstanceFor(Platform.class);
        LongRunningProcessMonitor monitor = null;
        try {
            final ExceptionHandler handler = contextImpl.getInstanceFor(ExceptionHandler.class);
            final com.mathworks.install.Downloader dwsDownloader = (com.mathworks.install.Downloader) contextImpl.getDownloader();
            // Downloads into the session's download folder with the downloader built by
            // getDWSUpdatesForDownloadOnly.
            final DownloadTask downloadOnlyTask = new DownloadTask(dwsDownloader, new File(contextImpl.getDownloadFolder()), handler, log);
            // Appending the session id gives every session its own download channel.
            monitor = LongRunningProcessMonitor.createLongRunningProcessMonitor("downloadChannel" + sessionId, downloadOnlyTask);
            InstallerStatusObserver statusObserver = new InstallerStatusObserver(log);
            // The status observer is attached before the task starts so that it sees progress from
            // the beginning.
            monitor.attach(statusObserver);
            downloadOnlyTask.call();
            result.put("SUCCESS", "true");
        } catch (IOException e) {
            if (monitor != null) {//the monitor is not there yet if the failure came before it was created
                monitor.notifyWithError(e.getMessage());
            }
            // The details show the cause when there is one and fall back to the exception message
            // otherwise.
            String exceptionDetails = (e.getCause() != null) ? String.valueOf(e.getCause()) : e.getMessage();
            // An IOException is turned into a download error that carries its message, the release
            // and the host architecture.
            throw MATLABInstallerExceptionUtil.getSIAException(MATLABInstallerResourceKeys.EXCEPTION_DOWNLOAD_SIA_TITLE.getString(),
                    MATLABInstallerResourceKeys.EXCEPTION_DOWNLOAD_SIA.getString(e.getMessage(),
                            InstutilResourceKeys.RELEASE.getString(), platform.getArchString()), exceptionDetails);
        } catch (Exception e) {
            // Other exceptions are rethrown unchanged and are not reported to the monitor.
            throw e;
        }
        return InstallServiceHandlerUtilities.convertPojoMapToJson(result);
    }

    /**
     * Usage data records the user's choice even when the folder is missing or is never opened.
     * Failures to open the folder with an IOException are ignored, so the caller sees no error for
     * them.
     */
    @AllowsModuleOverride
    @CouldThrow
    /**
     * Opens the download folder if it exists and opening it was selected.
     */
    public void openDownloadFolder(String json) throws Exception {
        // Get the session id from the JSON string.
        Map parameters = InstallServiceHandlerUtilities.convertJsonToParameterMap(json, String.class);
        MATLABInstallerContext contextImpl = (MATLABInstallerContext) getContext((String) parameters.get("sessionid"));
        // Any value other than "true", ignoring case, including a missing parameter, counts as not
        // selected.
        boolean selected = Boolean.parseBoolean((String) parameters.get("selected"));
        UsageDataCollector udc = contextImpl.getInstanceFor(UsageDataCollector.class);
        String dir = contextImpl.getDownloadFolder();
        ProcessExecutorImpl exec = new ProcessExecutorImpl();
        Platform platform = contextImpl.getInstanceFor(Platform.class);
        File pathDir = new File(dir);
        udc.addData(UsageDataCollectorKey.USAGE_DATA_DOWNLOAD_FOLDER_OPENED, selected);
        if (pathDir.exists() && selected) {
            try {
                // On macOS the folder is opened with the open command; every other platform goes
                // through java.awt.Desktop.
                if (platform.isMac()) {
                    exec.start(new String[]{"open", dir});
                } else {
                    Desktop.getDesktop().open(pathDir);
                }
            } catch (IOException e) {
                //Do nothing
            }
        }
    }
}
