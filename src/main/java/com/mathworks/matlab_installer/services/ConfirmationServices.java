/*
 * Assembles the summary shown before an install or a download starts and returns it as JSON.
 * installConfirmationService and downloadConfirmationService each load the session context and
 * clear any exit reason stored in the usage-data collector. Each then builds a series of
 * ConfirmationPojo key/value sections. Every section goes into the result map under one of the
 * public key constants and into a local list, which is written to the application log once all
 * sections are built. The install path draws on the selected entitlement, activation choice,
 * destination folder and installer product counts, while the download path uses the download
 * folder, selected platforms and downloader product counts.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.Downloader;
import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.OnlineLicensingDataProvider;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.model.ConfirmationPojo;
import com.mathworks.matlab_installer.resources.MATLABInstallerResourceKeys;
import com.mathworks.mlwebservices.InstallerEntitlement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This Class depicts implementation for install and download confirmation page operations
 */
public class ConfirmationServices extends AbstractServiceContainer<MATLABInstallerContext> {

    /**
     * Keys under which each section is placed in the result map; the license, activation, userName
     * and installationSize keys are left out whenever their section is skipped.
     */
    public static final String HEADER_KEY = "header";
    public static final String LICENSE_KEY = "license";
    public static final String ACTIVATION_KEY = "activation";
    public static final String USERNAME_KEY = "userName";
    public static final String DESTINATION_KEY = "destination";
    public static final String PRODUCTS_KEY = "products";
    public static final String INSTALLATION_SIZE_KEY = "installationSize";
    public static final String PLATFORMS_KEY = "platforms";
    /**
     * Result-map key for the overwrite notice, present only when selected products are already
     * installed in the destination folder.
     */
    private static final String REINSTALL_PRODUCTS_MESSAGE = "reinstallProductsMessage";

    /**
     * A new pojo per call, so each section is a separate object in both the section list and the
     * result map.
     */
    private ConfirmationPojo getConfirmationPojo() {
        return new ConfirmationPojo();
    } 

    /**
     * This Service helps to get all selected information as a section in Confirmation page
     */
    @CouldThrow
    @AllowsModuleOverride
    public String installConfirmationService(String parameterJson) {
        String resultJson = null;
        Map<String, Object> resultMap = new HashMap<String, Object>();
        Map<String, Object> convertMap = new HashMap<String, Object>();
        convertMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameterJson, String.class);
        String declaredSessionId = (String) convertMap.get("sessionid");
        MATLABInstallerContext context = getContext(declaredSessionId);
        UsageDataCollector senderObj = context.getInstanceFor(UsageDataCollector.class);
        // Remove exit type session data
        if (senderObj.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON) != null){
            senderObj.removeData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON);
        }

        // Outside the license-manager workflow, the online-licensing setting is copied from the
        // validated FIK; with no FIK, the provider is left unchanged.
        if (!context.getWorkFlowType().equalsIgnoreCase("licensemanagerworkflow")) {
            ValidatedFik validatedFik = (ValidatedFik) context.getValidatedFik();
            if (validatedFik != null) {
                OnlineLicensingDataProvider onlineProvider = context.getInstanceFor(OnlineLicensingDataProvider.class);
                onlineProvider.setOnlineLicensing(validatedFik.isOllEnabledFik());
            }
        }

        List<ConfirmationPojo> sectionList = new ArrayList<ConfirmationPojo>();
        AppLogger logger = context.getInstanceFor(AppLogger.class);

        // Creating header for the confirmation page
        ConfirmationPojo header = getConfirmationPojo();
        header.setConfirmationKeyValue("", MATLABInstallerResourceKeys.CONFIRMATION_HEADER.getString());
        sectionList.add(header);
        resultMap.put(HEADER_KEY, header);

        // Create license selection section
        InstallerEntitlement selectedEntitlement = (InstallerEntitlement) context.getSelectedEntitlement();

        // Without a selected entitlement, the license, activation and user-name sections are all
        // omitted, and the summary starts directly with the destination folder.
        if (selectedEntitlement != null) {

            String entitlementName = null;
            String entitlementNumberOrId = null;
            String entitlementSection = null;
            String usernameLabel = null;

            // A non-empty user-defined label takes precedence; a null or empty one falls back to
            // the entitlement's display label.
            if ((selectedEntitlement.getUserDefinedLabel() != null) && selectedEntitlement.getUserDefinedLabel() != null && !selectedEntitlement.getUserDefinedLabel().isEmpty()){
            	entitlementName = selectedEntitlement.getUserDefinedLabel();
            } else {
            	entitlementName = selectedEntitlement.getDisplayLabelForEntitlement();
            }

            // TSUR entitlements are identified by id and others by license number. The section
            // value is that identifier, a space, then the name: number 123 with name Lab gives
            // "123 Lab".
            if (selectedEntitlement.isTSUREntitlement()){
                entitlementNumberOrId = selectedEntitlement.getId();
            } else {
                entitlementNumberOrId = selectedEntitlement.getLicenseNumber();
            }

            entitlementSection = entitlementNumberOrId + " " + entitlementName;

            ConfirmationPojo licenseSection = getConfirmationPojo();
            licenseSection.setConfirmationKeyValue(MATLABInstallerResourceKeys.LIC_SELECTION.getString(), entitlementSection);
            sectionList.add(licenseSection);
            resultMap.put(LICENSE_KEY, licenseSection);
            //Construct User Account details section
            ValidatedFik validatedFik = (ValidatedFik) context.getValidatedFik();
            // The account sections appear only when the entitlement requires a user name and a
            // validated FIK exists that is not OLL-enabled.
            if (selectedEntitlement.checkIfUsernameRequired() && validatedFik != null && !validatedFik.isOllEnabledFik()) {

                String mockString = null;

                Boolean onlineLicensing = context.isOnlineLicensingSelected();

                // With a null choice the activation section is skipped, but the user-name section
                // below can still be added.
                if (onlineLicensing != null){

                    ConfirmationPojo authactivationsection = getConfirmationPojo();

                    // True shows the LNU activation text and false shows the individual activation
                    // text, both under the authentication header.
                    if(context.isOnlineLicensingSelected()){
                         authactivationsection.setConfirmationKeyValue(MATLABInstallerResourceKeys.AUTHENTICATION_HEADER.getString(),
                                                               MATLABInstallerResourceKeys.ACTIVATION_LNU.getString());
                    } else{
                         authactivationsection.setConfirmationKeyValue(MATLABInstallerResourceKeys.AUTHENTICATION_HEADER.getString(),
                                                               MATLABInstallerResourceKeys.ACTIVATION_INDIVIDUAL.getString());
                    }

                    sectionList.add(authactivationsection);
                    resultMap.put(ACTIVATION_KEY, authactivationsection);
                }
                    
                String activatingAccountName = context.getActivatingAccount().getUserName();

                Platform platformObj = context.getInstanceFor(Platform.class);

                // Only the label depends on the platform; the value shown is the activating
                // account's user name.
                if (platformObj.isWindows()) {
                    usernameLabel = MATLABInstallerResourceKeys.WINDOWS_USERNAME_LABEL.getString();
                } else {
                    usernameLabel = MATLABInstallerResourceKeys.NON_WINDOWS_USERNAME_LABEL.getString();
                }

                // A null user name drops the user-name section and its map key.
                if (activatingAccountName != null) {
                    mockString = activatingAccountName;
                    ConfirmationPojo authenticationSection = getConfirmationPojo();
                    authenticationSection.setConfirmationKeyValue(usernameLabel, mockString);
                    sectionList.add(authenticationSection);
                    resultMap.put(USERNAME_KEY, authenticationSection);
                }

            }
        }

        // Create Destinaton Folder section
        ConfirmationPojo destinationFolderSection = getConfirmationPojo();
        // The destination section is added unconditionally, and the same folder is used below for
        // the already-installed check.
        String destinationFolder = context.getDestinationFolder();
        destinationFolderSection.setConfirmationKeyValue(MATLABInstallerResourceKeys.FOLDER.getString(), destinationFolder);
        sectionList.add(destinationFolderSection);
        resultMap.put(DESTINATION_KEY, destinationFolderSection);

        // Create Product Selection section
        ConfirmationPojo productSection = getConfirmationPojo();
        Installer installerObj = (Installer) context.getInstallerInstance();
        int noOfProductsAvailable = installerObj.getAvailableProducts().length;
        // Outside the license-manager workflow, the total is reduced by one when a product named
        // Network License Manager is listed. For example, 90 available products including it give
        // a total of 89. The loop stops at the first match, so at most one is subtracted.
        int adjustNoOfProductsAvailable = noOfProductsAvailable;
        if (!context.getWorkFlowType().equalsIgnoreCase("licensemanagerworkflow")) {
            for (AvailableProduct product : installerObj.getAvailableProducts()) {
                if (product.getName().equals("Network License Manager")) {
                    adjustNoOfProductsAvailable--;
                    break;
                }
            }
        }
        // The selected count and the adjusted total fill the two placeholders of the
        // product-selection text, in that order.
        int noOfSelectedProducts = installerObj.getSelectedAvailableProducts().length;
        productSection.setConfirmationKeyValue(MATLABInstallerResourceKeys.PRODUCTS.getString(),
                                               MATLABInstallerResourceKeys.PRODUCT_SELECTION.getString(noOfSelectedProducts, adjustNoOfProductsAvailable));
        sectionList.add(productSection);
        resultMap.put(PRODUCTS_KEY, productSection);

        // Create Installation size section
        ConfirmationPojo installSizeSection = getConfirmationPojo();
        double installationSize = context.getInstallationSize();
        // A size of zero or less omits the size section and its map key.
        if (installationSize > 0) {
            installSizeSection.setConfirmationKeyValue("", MATLABInstallerResourceKeys.INSTALLATION_SIZE.getString(installationSize));
            sectionList.add(installSizeSection);
            resultMap.put(INSTALLATION_SIZE_KEY, installSizeSection);
        }

        // Check if already installed products exist in the destination folder to show appropriate message on confirmation page
        if (installerObj.getSelectedProductsAlreadyInstalled(new File(destinationFolder)).length > 0) {
            final String ALSO_INSTALLED_PRODUCT_MESSAGE = "Already installed products will be overwritten.";
            logger.safeLogMsg(ALSO_INSTALLED_PRODUCT_MESSAGE);
            resultMap.put(REINSTALL_PRODUCTS_MESSAGE, MATLABInstallerResourceKeys.REINSTALL_PRODUCTS_MESSAGE.getString());
        }

        // Logs every collected section in build order, writing the key line only when the key
        // check passes and always writing the value.
        for (ConfirmationPojo section : sectionList) {
            if (section.getConfirmationKey() != "") {
                logger.safeLogMsg(section.getConfirmationKey());
            }
            logger.safeLogMsg(section.getConfirmationValue());
        }

        // An empty line closes the logged summary.
        logger.safeLogMsg("");
        resultMap.put("SUCCESS", "true");
        resultJson = InstallServiceHandlerUtilities.convertPojoMapToJson(resultMap);
        return resultJson;
    }

    /**
     * This Service helps to get all selected information as a section in download confirmation page for UI
     */
    @CouldThrow
    @AllowsModuleOverride
    public String downloadConfirmationService(String parameterJson) {
        String resultJson = null;
        Map<String, Object> resultMap = new HashMap<String, Object>();
        Map<String, Object> convertMap = new HashMap<String, Object>();
        convertMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(parameterJson, String.class);
        String declaredSessionId = (String) convertMap.get("sessionid");
        MATLABInstallerContext context = getContext(declaredSessionId);
        UsageDataCollector senderObj = context.getInstanceFor(UsageDataCollector.class);
        // Remove exit type session data
        if (senderObj.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON) != null){
            senderObj.removeData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON);
        }

        List<ConfirmationPojo> sectionList = new ArrayList<ConfirmationPojo>();
        AppLogger logger = context.getInstanceFor(AppLogger.class);

        // Creating header for the confirmation page
        ConfirmationPojo header = getConfirmationPojo();
        header.setConfirmationKeyValue("", MATLABInstallerResourceKeys.CONFIRMATION_HEADER.getString());
        sectionList.add(header);
        resultMap.put(HEADER_KEY, header);

        //Create Destination Folder section
        ConfirmationPojo destinationFolderSection = getConfirmationPojo();
        // Unlike the install summary, the destination here is the download folder, and no
        // entitlement or account sections are built.
        String destinationFolder = context.getDownloadFolder();
        destinationFolderSection.setConfirmationKeyValue(MATLABInstallerResourceKeys.FOLDER.getString(), destinationFolder);
        sectionList.add(destinationFolderSection);
        resultMap.put(DESTINATION_KEY, destinationFolderSection);

        //Create Platform section
        ConfirmationPojo productSection = getConfirmationPojo();
        // Each known architecture code, matched case-insensitively, adds its display name and a
        // space, in the order selected; unknown codes add nothing. Trimming removes the trailing
        // space, so win64 and glnxa64 give the two display names separated by one space.
        String[] selectedPlatforms = (String[]) context.getArchitecturesSelected();
        String platforms = "";

        for (String selectedPlatform : selectedPlatforms) {
            if (selectedPlatform.equalsIgnoreCase("win64")) {
                platforms += InstutilResourceKeys.PLATFORM_DISPLAY_NAME_WIN64.getString() + " ";
            }

            if (selectedPlatform.equalsIgnoreCase("maci64")) {
                platforms += InstutilResourceKeys.PLATFORM_DISPLAY_NAME_MACI64.getString() + " ";
            }

            if (selectedPlatform.equalsIgnoreCase("glnxa64")) {
                platforms += InstutilResourceKeys.PLATFORM_DISPLAY_NAME_GLNXA64.getString() + " ";
            }
        }

        platforms = platforms.trim();
        productSection.setConfirmationKeyValue(MATLABInstallerResourceKeys.PLATFORM.getString(), platforms);
        sectionList.add(productSection);
        resultMap.put(PLATFORMS_KEY, productSection);

        // Create Product Selection section
        ConfirmationPojo platformSection = getConfirmationPojo();
        Downloader downloader = (Downloader) context.getDownloader();
        // The total comes from the downloader's available products, while the selected count is a
        // string held in the context, as stored by filterDownloadProducts. Both are parsed back to
        // int for the message, and a null or non-numeric count makes parseInt throw.
        String totalProducts = String.valueOf(downloader.getAvailableProducts().length);
        String selectedProducts = context.getSelectedProductsCount();
        platformSection.setConfirmationKeyValue(MATLABInstallerResourceKeys.PRODUCTS.getString(),
                                                MATLABInstallerResourceKeys.PRODUCT_SELECTION.getString(Integer.parseInt(selectedProducts), Integer.parseInt(totalProducts)));
        sectionList.add(platformSection);
        resultMap.put(PRODUCTS_KEY, platformSection);

        // Create Installation size section
        ConfirmationPojo installSizeSection = getConfirmationPojo();
        // The download size is cast to double for the shared size message; zero or less omits the
        // section.
        double downloadSize = (double) context.getDownloadOnlySize();
        if (downloadSize > 0) {
            installSizeSection.setConfirmationKeyValue("", MATLABInstallerResourceKeys.INSTALLATION_SIZE.getString(downloadSize));
            sectionList.add(installSizeSection);
            resultMap.put(INSTALLATION_SIZE_KEY, installSizeSection);
        }

        // Same logging as the install summary: key line when the key check passes, then the value,
        // in build order.
        for (ConfirmationPojo section : sectionList) {
            if (section.getConfirmationKey() != "") {
                logger.safeLogMsg(section.getConfirmationKey());
            }
            logger.safeLogMsg(section.getConfirmationValue());
        }

        logger.safeLogMsg("");
        resultMap.put("SUCCESS", "true");
        resultJson = InstallServiceHandlerUtilities.convertPojoMapToJson(resultMap);
        return resultJson;
    }
 }
