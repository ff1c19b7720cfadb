/*
 * Backs the product-selection steps of an installer session. Each public method takes a JSON
 * config that holds a session id, finds the session context, and returns a JSON map built from a
 * HashMap. getProducts refreshes the installable list and reapplies any saved selection.
 * filterProducts and validateProductDependencies push the selection sent by the page into the
 * installer (or the downloader), getDefaultProducts fetches the minimal product list once, and
 * checkIncompatibleProducts and calculateSize report warnings and sizes. State that lasts between
 * calls lives in the context: the product selection, the selected-products count, the minimal-mode
 * flag, the default products and the computed sizes.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.Downloader;
import com.mathworks.install.Installer;
import com.mathworks.install.Product;
import com.mathworks.install.SoftwareManager;
import com.mathworks.install.core_services.model.InstallAndDownloadSpacePojo;
import com.mathworks.install.core_services.operations.InstallAndDownloadSpaceOperations;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_core_common.util.DependencyCheckerImpl;
import com.mathworks.install_core_common.webservices.GetMinimalProductListCallable;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.MatlabInstallerUtil;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.internal.activationws.client.MWAGetDefaultProductListResponse;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.model.ProductPoJo;
import com.mathworks.matlab_installer.operations.ProductOperations;
import com.mathworks.matlab_installer.resources.DDUXResources;
import com.mathworks.matlab_installer.resources.MATLABInstallerResourceKeys;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own. Each method reaches its per-session state through
 * getContext(sessionid) from AbstractServiceContainer, so two calls with the same session id share
 * one context and two sessions stay separate.
 */
public class ProductSelectionServices extends AbstractServiceContainer<MATLABInstallerContext>
{

    /**
     * Service Method to get the available Products and its dependencies to show up on ProductSelection
     * 
     * @param configMap
     *            JSON holding the session id
     * @return JSON string
     */
    @CouldThrow
    @AllowsModuleOverride
    public String getProducts(final String configMap) {

        // Gets the keys SUCCESS, productList, currentWorkflow and minimalMode, which are turned
        // into the JSON reply at the end.
        Map<String, Object> returnObject = new HashMap<String, Object>();

        // Every value is parsed as a String; only "sessionid" is read from the result.
        Map<String, String> configObject = InstallServiceHandlerUtilities.convertJsonToParameterMap(configMap, String.class);
        String sessionid = configObject.get("sessionid");

        MATLABInstallerContext context = getContext(sessionid);

        // Usage data collector for the session, used here only to clear the exit reason recorded
        // on an earlier visit to this step.
        UsageDataCollector udc = (UsageDataCollector) context.getInstanceFor(UsageDataCollector.class);
        
        //Remove the data if data already exists next previous selection. 
        if(udc.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON)!=null){
            // Removed so a reason stored when the user left this step before does not stay
            // attached once they come back to it.
            udc.removeData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON);
        }
        
        AppLogger appLogger = (AppLogger) context.getInstanceFor(AppLogger.class);
        String destinationFolder = context.getDestinationFolder();

        Installer installer = (Installer) context.getInstallerInstance();
        ProductOperations productOperations = (ProductOperations) context.getInstanceFor(ProductOperations.class);

        // The selection saved by an earlier filterProducts call; it is null or empty on the first
        // visit, and then only the installed state shapes the list.
        List<ProductPoJo> products = (List<ProductPoJo>) context.getProductSelection();

        // Make use of the saved selection of products while returning back
        productOperations.updateProductsByInstalled(installer, destinationFolder);
        // Set to "true" first and changed to "false" only when the saved selection cannot be
        // reapplied. The product list is still returned in that case.
        returnObject.put("SUCCESS", "true");

        // For all the cases where the products selected by the user are valid
        if ((products != null) && (products.size() != 0)) {
            // Reapplies the saved selection to the installer after the installed state has been
            // refreshed, so the page shows the user's earlier choices when they navigate back.
            if (productOperations.updateInstallerWithSelection(products, installer) == false) {
                // The failure is logged and reported through SUCCESS, but the method goes on and
                // returns the list anyway.
                appLogger.safeLogMsg(InstallCoreCommonResourceKeys.PRODUCT_SELECTION_ERROR.getString());
                returnObject.put("SUCCESS", "false");
            }
        }

        // Now return the current available list
        returnObject.put("productList", productOperations.getInstallableProducts(installer, destinationFolder));
        // The reply always carries currentWorkflow: the workflow type, or an empty string when
        // none is set.
        String currentWorkflow = context.getWorkFlowType();
        if (currentWorkflow != null) {
            returnObject.put("currentWorkflow", currentWorkflow);
        } else {
            returnObject.put("currentWorkflow", "");
        }
        // Lets the page show whether the default (minimal) selection applied by getDefaultProducts
        // is still active.
        returnObject.put("minimalMode", context.isMinimalModeSelected());

        // Stores the count as text for filterProducts to compare against. For example, 5 selected
        // products are stored as "5".
        context.setSelectedProductsCount(String.valueOf(installer.getSelectedAvailableProducts().length));
        
        return InstallServiceHandlerUtilities.convertPojoMapToJson(returnObject);
    }

    /*
     * Filter the raw products and dependent products into a structure that is suitable for display
     */
    @CouldThrow
    @AllowsModuleOverride
    public String filterProducts(final String configMap) {
        // Only SUCCESS is put here, and always as "true".
        Map<String, Object> returnObject = new HashMap<String, Object>();
        
        //Get config objects
        Map<String, Class> classMap = new HashMap<String, Class>();
        // The class map tells the converter to turn productList into ProductPoJo[] and sessionid
        // into a String, so the page can send the full selection in the same JSON.
        classMap.put("productList", ProductPoJo[].class);
        classMap.put("sessionid", String.class);
        Map<String, Object> configObject = InstallServiceHandlerUtilities.convertJsonToParameterMap(configMap, classMap);
        String sessionid = (String) configObject.get("sessionid");

        //Get required products and context data
        MATLABInstallerContext context = getContext(sessionid);
        Installer installer = (Installer) context.getInstallerInstance();
        UsageDataCollector udc = (UsageDataCollector) context.getInstanceFor(UsageDataCollector.class);

        // Null when the page sent no productList.
        ProductPoJo[] moduleData = ((ProductPoJo[]) configObject.get("productList"));

        List<ProductPoJo> products = null;

        // Without a list from the page, the selection already saved in the context is reapplied
        // instead.
        if (moduleData == null) {
            products = (List<ProductPoJo>) context.getProductSelection();
        } else {
            products = Arrays.asList(moduleData);
        }

        ProductOperations productOperations = (ProductOperations) context.getInstanceFor(ProductOperations.class);

        // Reads the count stored by the last getProducts or filterProducts call. parseInt throws
        // NumberFormatException if no count has been stored yet.
        int count = Integer.parseInt(context.getSelectedProductsCount());
        // Save the selected products in the context and installer instance
        if ((products != null) && (products.size() != 0)) {
            // The boolean result is not checked here, unlike in getProducts, so SUCCESS stays
            // "true" either way.
            productOperations.updateInstallerWithSelection(products, installer);
        }

        // Minimal mode is switched off once the number of selected products differs from the
        // stored count. For example, the stored count is "3" after the default products were
        // applied; the user adds one product, giving 4, and 4 != 3 clears the flag. Only the count
        // is compared, so swapping one product for another leaves the flag set.
        if (context.isMinimalModeSelected() && (count != installer.getSelectedAvailableProducts().length)) {
            context.setMinimalModeSelected(false);
        }

        // Stores the new count so the next comparison is made against this selection.
        context.setSelectedProductsCount(String.valueOf(installer.getSelectedAvailableProducts().length));

        // The saved selection is replaced only when the page sent one; in the fallback case the
        // existing list is kept as it is.
        if (moduleData != null) {
            context.setProductSelection(Arrays.asList(moduleData));
        }

        // Stores the installer, now holding the new selection, back in the context for later
        // steps.
        context.setInstallerInstance(installer);

        // Records usage data for the current selection against the destination folder.
        productOperations.collectUdcData(udc, installer, new File(context.getDestinationFolder()));

        returnObject.put("SUCCESS", "true");

        return InstallServiceHandlerUtilities.convertPojoMapToJson(returnObject);
    }

    /**
     * Service Method which gets the default (minimal) products for the selected entitlement.
     * 
     * @param configMap
     *            JSON holding the session id
     * @return JSON string
     */
    @CouldThrow
    @AllowsModuleOverride
    public String getDefaultProducts(final String configMap) {

        // Only "ShouldSkip" is ever put in this reply.
        HashMap<String, Object> returnObject = new HashMap<String, Object>();

        // Get the selected Entitlement
        Map<String, String> configObject = InstallServiceHandlerUtilities.convertJsonToParameterMap(configMap, String.class);
        String sessionid = configObject.get("sessionid");

        final MATLABInstallerContext context = getContext(sessionid);
        // The selected entitlement id is passed as the product id of the minimal-product-list
        // request.
        String selectedEntitlement = context.getSelectedEntitlementId();
        // The login token is sent with the request; this assumes login info is already present in
        // the context.
        String accessToken = context.getLoginInfo().getToken();

        // The client string is built from the release resource without translation.
        String clientString = MATLABInstallerResourceKeys.CLIENT_STRING.getNoTranslationString(InstutilResourceKeys.RELEASE.getString());
        String productId = (String) selectedEntitlement;

        // Get the Default Products list
        final Platform platform = (Platform) context.getInstanceFor(Platform.class);
        final ExceptionHandler exceptionHandler = (ExceptionHandler) context.getInstanceFor(ExceptionHandler.class);
        final ActivationServiceProxy proxy = (ActivationServiceProxy) context.getInstanceFor(ActivationServiceProxy.class);
        // The request is built on every call but only runs when no default products are cached.
        final GetMinimalProductListCallable minimalproductlistRequest = new GetMinimalProductListCallable(productId, accessToken,
                clientString, platform.getArchString(), exceptionHandler, proxy);

        ProductOperations productOperations = (ProductOperations) context.getInstanceFor(ProductOperations.class);
        Installer installer = (Installer) context.getInstallerInstance();

        // Works as a per-session cache. Once default products are stored, later calls skip the web
        // service and leave the selection alone.
        if (context.getDefaultProducts() == null) {
            // Runs the request on the calling thread; a null response leaves the context
            // unchanged.
            MWAGetDefaultProductListResponse productListresponse = (MWAGetDefaultProductListResponse) minimalproductlistRequest.doCall();
            if (productListresponse != null) {
                String[] products = productListresponse.getProductList().getItem();
                // All three conditions must hold: the list is non-null and non-empty, and
                // checkIfMinimalModeIsReal accepts it for this installer. If any one fails, the
                // defaults stay null, so the next call tries the service again.
                if ((products != null) && (products.length > 0) && productOperations.checkIfMinimalModeIsReal(installer, products)) {
                    productOperations.updateProductSelectionByDefaultProducts(products, installer);
                    context.setDefaultProducts(products);
                    // The flag stays set only until filterProducts sees the selected-products
                    // count change.
                    context.setMinimalModeSelected(true);
                }
            }
        }
        // Reported as "true" on every path, whatever the service returned.
        returnObject.put("ShouldSkip", "true");
        return InstallServiceHandlerUtilities.convertPojoMapToJson(returnObject);
    }

    /**
     * Service Method to check for incompatible products and prompt users
     * 
     * @param configMap
     *            JSON holding the session id
     * @return JSON string
     */
    @CouldThrow
    @AllowsModuleOverride
    public String checkIncompatibleProducts(final String configMap) {
        HashMap<String, Object> returnObject = new HashMap<String, Object>();
        Map<String, String> configObject = InstallServiceHandlerUtilities.convertJsonToParameterMap(configMap, String.class);
        String sessionid = configObject.get("sessionid");

        final MATLABInstallerContext context = getContext(sessionid);

        final Installer installer = (Installer) context.getInstallerInstance();
        String destinationFolder = context.getDestinationFolder();
        // Incompatibility is checked against the current destination folder.
        AvailableProduct[] incompatibleProducts = installer.getIncompatibleProducts(new File(destinationFolder));
        returnObject.put("SUCCESS", "true");
        // No warning keys are added when the array is empty, so the page sees only SUCCESS "true".
        if (incompatibleProducts.length > 0) {
            AppLogger logger = (AppLogger) context.getInstanceFor(AppLogger.class);
            final String WARNING_TITLE =  MATLABInstallerResourceKeys.OVERWRITE_TITLE_WARNING.getString();
            final String WARNING_MESSAGE = MATLABInstallerResourceKeys.OVERWRITE_MESSAGE_INCOMPATIBLE
                    .getString(incompatibleProducts[0].getName());
            logger.safeLogMsg(WARNING_TITLE + ": " + WARNING_MESSAGE);
            returnObject.put("warningTitle", WARNING_TITLE);
            returnObject.put("warningMessage", WARNING_MESSAGE);
        }
        return InstallServiceHandlerUtilities.convertPojoMapToJson(returnObject);
    }

    /**
     * Service Method to check Dependencies on Products
     * 
     * @param configMap
     *            JSON holding the session id and the product list
     * @return JSON string
     */
    @CouldThrow
    @AllowsModuleOverride
    public String validateProductDependencies(final String configMap) {

        //Convert input
        HashMap<String, Object> returnObject = new HashMap<String, Object>();
        
        // Same decoding as filterProducts: productList becomes ProductPoJo[] and sessionid a
        // String.
        Map<String, Class> classMap = new HashMap<String, Class>();
        classMap.put("productList", ProductPoJo[].class);
        classMap.put("sessionid", String.class);
        
        Map<String, Object> configObject = InstallServiceHandlerUtilities.convertJsonToParameterMap(configMap, classMap);
        String sessionid = (String) configObject.get("sessionid");

        //get necessary data holders
        MATLABInstallerContext context = getContext(sessionid);
        UsageDataCollector udc = (UsageDataCollector) context.getInstanceFor(UsageDataCollector.class);

        String currentWorkflow = context.getWorkFlowType();
        SoftwareManager softwareManager;
        String destinationFolder;

        // The workflow picks the downloader and download folder, or the installer and destination
        // folder. Both are used through SoftwareManager, so the dependency checks below work the
        // same for either.
        if (currentWorkflow.equalsIgnoreCase("downloadonlyworkflow")) {
            softwareManager = (Downloader) context.getDownloader();
            destinationFolder = context.getDownloadFolder();
        } else {
            softwareManager = (Installer) context.getInstallerInstance();
            destinationFolder = context.getDestinationFolder();
        }

        AppLogger appLogger = (AppLogger) context.getInstanceFor(AppLogger.class);

        // Null when the page sent no productList; then the selection saved in the context is used.
        ProductPoJo[] moduleData = ((ProductPoJo[]) configObject.get("productList"));

        List<ProductPoJo> products = null;

        if (moduleData == null) {
            products = (List<ProductPoJo>) context.getProductSelection();
        } else {
            products = Arrays.asList(moduleData);
        }
        
        //get dependency details
        DependencyCheckerImpl dependencyChecker = new DependencyCheckerImpl();

        ProductOperations productOperations = (ProductOperations) context.getInstanceFor(ProductOperations.class);
        if ((products != null) && (products.size() != 0)) {
            // The selection is applied before the checks so the dependencies are computed for what
            // the user has just picked.
            productOperations.updateInstallerWithSelection(products, softwareManager);
        }

        // Dependency satisfiers are looked up under this folder, so products already present there
        // count as satisfied.
        File rootDirectory = new File(destinationFolder);

        // Both checks take the same dependencies and satisfiers. One finds missing controlling
        // products and the next finds missing required (recommended) products.
        Product[] missingControllingProducts = dependencyChecker.checkMissingControllingProducts(softwareManager.getDependencies(), softwareManager.getDependencySatisfiers(rootDirectory));
        Product[] missingDependentProducts = dependencyChecker.checkMissingRequiredProducts(softwareManager.getDependencies(), softwareManager.getDependencySatisfiers(rootDirectory));
        
        //collect dependency details and information to return
        returnObject.put("SUCCESS", "true");

        // In the download-only workflow, any missing product of either kind is routed to the
        // first, failing branch.
        boolean downloadonly_noarchives_case = false;
        if (currentWorkflow.equalsIgnoreCase("downloadonlyworkflow")
                && ((missingControllingProducts.length > 0) || (missingDependentProducts.length > 0))) {
            downloadonly_noarchives_case = true;
        }

        // Four outcomes. Both kinds missing, or download-only with any missing, goes here with
        // SUCCESS "false". Only controlling products missing goes to the next branch, also
        // "false". Only dependent products missing goes to the last branch and stays "true". With
        // nothing missing, only SUCCESS "true" is returned.
        if ((missingControllingProducts.length > 0 && missingDependentProducts.length > 0) || downloadonly_noarchives_case) {
            returnObject.put("SUCCESS", "false");

            List<ProductPoJo> controllingDependentProducts = productOperations
                    .getMissingDependentProducts(missingControllingProducts);
            List<ProductPoJo> recommendedDependentProducts = productOperations.getMissingDependentProducts(missingDependentProducts);
            // The page receives this merged list of both kinds of missing product as POJOs.
            List<ProductPoJo> mergedControllingAndRecommendedDependentProducts = productOperations.mergeMissingProductsLists(
                    controllingDependentProducts, recommendedDependentProducts);

            List<Product> missingControllingProductsList = Arrays.asList(missingControllingProducts);
            List<Product> missingDependentProductsList = Arrays.asList(missingDependentProducts);

            // Sorts in place. The list from Arrays.asList writes through to
            // missingDependentProducts, so that array is reordered as well.
            productOperations.sortDependentProductList(missingDependentProductsList);

            List<Product> mergedControllingAndRecommendedDependentProductsList = productOperations.mergeMissingProductsLists(missingControllingProductsList, missingDependentProductsList);
            // A Product[] copy of the merged list is used to build the message text.
            Product[] mergedControllingAndRecommendedDependentProductArray = mergedControllingAndRecommendedDependentProductsList
                    .toArray(new Product[mergedControllingAndRecommendedDependentProductsList.size()]);

            // Download-only skips the availability check and always returns the merged list with
            // an info message.
            if (currentWorkflow.equalsIgnoreCase("downloadonlyworkflow")) {
                returnObject.put("missing_controlling_dependent_products",
                        mergedControllingAndRecommendedDependentProducts);
                final String PRODUCTLIST = buildProductListString(mergedControllingAndRecommendedDependentProductArray,
                        softwareManager);
                final String CONTROLLING_PRODUCT_USER_INFO_MESSAGE = MATLABInstallerResourceKeys.DOWNLOAD_DEPENDENT_PRODUCT_USER_INFO_MESSAGE
                        .getString(PRODUCTLIST);
                appLogger.safeLogMsg(CONTROLLING_PRODUCT_USER_INFO_MESSAGE);
                returnObject.put("missing_controlling_dependent_products_userInfo",
                        CONTROLLING_PRODUCT_USER_INFO_MESSAGE);

            } else {

                // Set when the first missing controlling product appears, by name, among the
                // installer's available products.
                boolean archiveFound = false;

                AvailableProduct[] availableProducts = ((Installer) context.getInstallerInstance())
                        .getAvailableProducts();

                // Wraps just element 0, so only the first missing controlling product is checked,
                // even if there are several.
                List<Product> missingControllingProductsListWithAractiveProductCode = Arrays
                        .asList(missingControllingProductsList.get(0));

                for (AvailableProduct prd : availableProducts) {

                    if (missingControllingProductsListWithAractiveProductCode.get(0).getName().equals(prd.getName())) { // List
                                                                                                                       // has
                                                                                                                       // single
                                                                                                                       // controlling
                                                                                                                       // product
                        archiveFound = true;
                    }
                }
                // When the product is available, the page gets the merged list with an info
                // message; otherwise it gets only the controlling products with an error message.
                if (archiveFound == true) {

                    returnObject.put("missing_controlling_dependent_products",
                            mergedControllingAndRecommendedDependentProducts);

                    final String PRODUCTLIST = buildProductListString(mergedControllingAndRecommendedDependentProductArray,
                            softwareManager);
                    final String CONTROLLING_PRODUCT_USER_INFO_MESSAGE = MATLABInstallerResourceKeys.CONTROLLING_PRODUCT_USER_INFO_MESSAGE
                            .getString(PRODUCTLIST);
                    appLogger.safeLogMsg(CONTROLLING_PRODUCT_USER_INFO_MESSAGE);
                    returnObject.put("missing_controlling_dependent_products_userInfo",
                            CONTROLLING_PRODUCT_USER_INFO_MESSAGE);
                } else {

                    // Only the controlling products are returned here; the dependent ones are left
                    // out of the error reply.
                    returnObject.put("missing_controlling_products", controllingDependentProducts);
                    String PRODUCTLIST = buildProductListString(missingControllingProducts, softwareManager);
                    final String CONTROLLING_PRODUCT_USER_INFO_MESSAGE = MATLABInstallerResourceKeys.CONTROLLING_PRODUCT_ERROR_MESSAGE
                            .getString(PRODUCTLIST);
                    appLogger.safeLogMsg(CONTROLLING_PRODUCT_USER_INFO_MESSAGE);
                    returnObject.put("missing_controlling_products_error", CONTROLLING_PRODUCT_USER_INFO_MESSAGE);
                    // Add to UDC the archive not found issue.
                    udc.addData(UsageDataCollectorKey.USAGE_DATA_MISSING_PRODUCT_DEPENDENCY,DDUXResources.MISSING_CONTROLLING_PRODUCT.getString()+" : " +DDUXResources.NO_ARCHIVES.getString());
                }
            }
        }

        else if ((missingControllingProducts.length > 0)) {
            // Missing controlling products fail the step in both sub-cases below; the sub-cases
            // differ only in the message key and whether usage data is recorded.
            returnObject.put("SUCCESS", "false");

            boolean archiveFound = false;

            // Same name check as above, again on the first missing controlling product only.
            AvailableProduct[] availableProducts = ((Installer) context.getInstallerInstance()).getAvailableProducts();

            List<ProductPoJo> controllingDependentProducts = productOperations
                    .getMissingDependentProducts(missingControllingProducts);
            List<Product> missingControllingProductsList = Arrays.asList(missingControllingProducts);
            List<Product> missingControllingProductsListWithAractiveProductCode = Arrays
                    .asList(missingControllingProductsList.get(0));

            for (AvailableProduct prd : availableProducts) {

                if (missingControllingProductsListWithAractiveProductCode.get(0).getName().equals(prd.getName())) { // List
                                                                                                                   // has
                                                                                                                   // single
                                                                                                                   // controlling
                                                                                                                   // product
                    archiveFound = true;
                }
            }

            if (archiveFound == true) {
                // Both sub-cases use the missing_controlling_products key. The page tells them
                // apart by whether the message is under _userInfo or _error.
                returnObject.put("missing_controlling_products", controllingDependentProducts);

                String PRODUCTLIST = buildProductListString(missingControllingProducts, softwareManager);
                final String CONTROLLING_PRODUCT_USER_INFO_MESSAGE = MATLABInstallerResourceKeys.CONTROLLING_PRODUCT_USER_INFO_MESSAGE
                        .getString(PRODUCTLIST);
                appLogger.safeLogMsg(CONTROLLING_PRODUCT_USER_INFO_MESSAGE);
                returnObject.put("missing_controlling_products_userInfo", CONTROLLING_PRODUCT_USER_INFO_MESSAGE);

            } else {

                returnObject.put("missing_controlling_products", controllingDependentProducts);

                String PRODUCTLIST = buildProductListString(missingControllingProducts, softwareManager);
                final String CONTROLLING_PRODUCT_USER_INFO_MESSAGE = MATLABInstallerResourceKeys.CONTROLLING_PRODUCT_ERROR_MESSAGE
                        .getString(PRODUCTLIST);
                appLogger.safeLogMsg(CONTROLLING_PRODUCT_USER_INFO_MESSAGE);
                // Only the case where the product is not available is recorded in usage data.
                returnObject.put("missing_controlling_products_error", CONTROLLING_PRODUCT_USER_INFO_MESSAGE);
                // Add to UDC the archive not found issue.
                udc.addData(UsageDataCollectorKey.USAGE_DATA_MISSING_PRODUCT_DEPENDENCY,DDUXResources.MISSING_CONTROLLING_PRODUCT.getString()+" : " +DDUXResources.NO_ARCHIVES.getString());
            }

        } else if ((missingDependentProducts.length > 0)) {

            // Missing dependent products alone do not fail the step; the page gets a list and a
            // message but SUCCESS stays "true".
            returnObject.put("SUCCESS", "true");

            List<ProductPoJo> dependentProductsPOJO = productOperations.getMissingDependentProducts(missingDependentProducts);
            returnObject.put("missing_dependent_products", dependentProductsPOJO);

            List<Product> missingDependentProductsList = Arrays.asList(missingDependentProducts);

            // Sorted in place, which also reorders missingDependentProducts. The POJO list above
            // was built before this sort.
            productOperations.sortDependentProductList(missingDependentProductsList);

            Product[] missingDependentProductArray = missingDependentProductsList
                    .toArray(new Product[missingDependentProductsList.size()]);

            // Download-only skips the availability check and always uses the plain recommendation
            // message.
            if (currentWorkflow.equalsIgnoreCase("downloadonlyworkflow")) {
                final String PRODUCTLIST = buildProductListString(missingDependentProductArray, softwareManager);
                final String RECOMMEND_PRODUCT_USER_INFO_MESSAGE = MATLABInstallerResourceKeys.RECOMMEND_PRODUCT_USER_INFO_MESSAGE
                        .getString(PRODUCTLIST);
                appLogger.safeLogMsg(RECOMMEND_PRODUCT_USER_INFO_MESSAGE);
                returnObject.put("missing_dependent_products_userInfo", RECOMMEND_PRODUCT_USER_INFO_MESSAGE);

            } else {

                boolean archiveFound = false;

                AvailableProduct[] availableProducts = ((Installer) context.getInstallerInstance())
                        .getAvailableProducts();

                // Becomes true if any one missing dependent product is available by name. For
                // example, with A and B missing and only B offered, it is true and the normal
                // message is used.
                for (AvailableProduct prd : availableProducts) {

                    for (Product requiredAvilaProduct : missingDependentProductsList) {

                        if (requiredAvilaProduct.getName().equals(prd.getName())) {
                            archiveFound = true;
                        }

                    }

                }

                if (archiveFound == true) {

                    String PRODUCTLIST = buildProductListString(missingDependentProductArray, softwareManager);
                    final String RECOMMEND_PRODUCT_USER_INFO_MESSAGE = MATLABInstallerResourceKeys.RECOMMEND_PRODUCT_USER_INFO_MESSAGE
                            .getString(PRODUCTLIST);
                    appLogger.safeLogMsg(RECOMMEND_PRODUCT_USER_INFO_MESSAGE);
                    returnObject.put("missing_dependent_products_userInfo", RECOMMEND_PRODUCT_USER_INFO_MESSAGE);
                } else {
                    // None of the missing dependent products is available: the message goes under
                    // a separate _noArchives key, and usage data is recorded.
                    String PRODUCTLIST = buildProductListString(missingDependentProductArray, softwareManager);
                    final String RECOMMEND_PRODUCT_USER_INFO_MESSAGE = MATLABInstallerResourceKeys.RECOMMEND_PRODUCT_INFO_MESSAGE_WHEN_NO_ARCHIVES
                            .getString(PRODUCTLIST);
                    appLogger.safeLogMsg(RECOMMEND_PRODUCT_USER_INFO_MESSAGE);
                    returnObject.put("missing_dependent_products_userInfo_noArchives", RECOMMEND_PRODUCT_USER_INFO_MESSAGE);
                    // Add to UDC the archive not found issue.
                    udc.addData(UsageDataCollectorKey.USAGE_DATA_MISSING_PRODUCT_DEPENDENCY,DDUXResources.MISSING_DEPENDENT_PRODUCT.getString()+" : " +DDUXResources.NO_ARCHIVES.getString());
                }

            }

        }

        // The reply holds at least SUCCESS, plus any product lists and messages the branch above
        // added.
        return InstallServiceHandlerUtilities.convertPojoMapToJson(returnObject);
    }

    /**
     * Service Method to calculate size based on selection of products
     * 
     * @param configMap
     *            JSON holding the session id
     * @return JSON string
     */
    @CouldThrow
    @AllowsModuleOverride
    public String calculateSize(String configMap) {
        // Only ShouldSkip and SUCCESS are put here, both always "true"; the computed sizes go into
        // the context instead.
        HashMap<String, Object> returnObject = new HashMap<String, Object>();

        Map<String, String> configObj = InstallServiceHandlerUtilities.convertJsonToParameterMap(configMap, String.class);
        final String SESSION_ID = configObj.get("sessionid");

        final MATLABInstallerContext context = getContext(SESSION_ID);

        final Installer installerInstance = (Installer) context.getInstallerInstance();

        final ProductOperations productOperations = (ProductOperations) context.getInstanceFor(ProductOperations.class);

        InstallAndDownloadSpacePojo spaceDetails;
       
        String currentWorkflow = context.getWorkFlowType();

        final InstallAndDownloadSpaceOperations installAndDownloadOperations = (InstallAndDownloadSpaceOperations) context
                .getInstanceFor(InstallAndDownloadSpaceOperations.class);
        final Platform platform = (Platform) context.getInstanceFor(Platform.class);

        AppLogger logger = (AppLogger) context.getInstanceFor(AppLogger.class);
        UsageDataCollector udc = (UsageDataCollector) context.getInstanceFor(UsageDataCollector.class);

        // Download-only sizes the download alone, in the download folder; the install workflow
        // sizes both the install folder and the default download folder.
        if (currentWorkflow.equalsIgnoreCase("downloadonlyworkflow")) {
            Downloader downloader = (Downloader) context.getDownloader();
            File downloadFolder = new File(context.getDownloadFolder());
            // The summed download space is stored as the download-only size for later steps.
            context.setDownloadOnlySize(productOperations.calculateTotalSize(installAndDownloadOperations.getDownloadSpace(downloader, downloadFolder)));

            try {
                productOperations.validateDownloadOnlyFolderSpace(installAndDownloadOperations, downloader, downloadFolder, platform);
            } catch (NullPointerException exception) {
                logger.safeLogMsg(exception.toString());
                // Record the failed space check in UDC.
                udc.addData(UsageDataCollectorKey.USAGE_DATA_LAST_ERROR, "Error Action on " + context.getCurrentState() + " Reason: Null pointer exception to warn insufficient space");
            }

        } else {

            File installFolder = new File(context.getDestinationFolder());
            // The install workflow uses the default download folder, not a user-chosen one.
            File downloadFolder = new File(MatlabInstallerUtil.getDefaultDownloadFolderForInstallWorkflow());
            // One space result covers both folders and feeds both the stored total and the space
            // validation.
            spaceDetails = installAndDownloadOperations.getInstallAndDownloadSpace(installerInstance, installFolder, downloadFolder);
            context.setInstallationSize(productOperations.calculateTotalSize(spaceDetails));
            try {
                // Same handling as in the download-only branch: a NullPointerException is logged
                // and recorded, not passed on.
                productOperations.validateDownloadAndInstallFolderSpace(spaceDetails, installFolder, downloadFolder, platform);
            } catch (NullPointerException exception) {
                logger.safeLogMsg(exception.toString());
                // Record the failed space check in UDC.
                udc.addData(UsageDataCollectorKey.USAGE_DATA_LAST_ERROR, "Error Action on " + context.getCurrentState() + " Reason: Null pointer exception to warn insufficient space");
            }
        }
        // Both keys are "true" on every path, including after a caught space-check exception.
        returnObject.put("ShouldSkip", "true");
        returnObject.put("SUCCESS", "true");
        return InstallServiceHandlerUtilities.convertPojoMapToJson(returnObject);
    }

    /**
     * Puts the platform line separator and a tab before each product name. For example, ["A","B"]
     * on a system with "\n" as separator gives "\n\tA\n\tB". An empty array gives an empty string.
     */
    private static String buildProductListString(Product[] products, SoftwareManager softwareManager) {
        StringBuilder productListStringBuilder = new StringBuilder();
        StringBuilder productDescriptionStringBuilder = new StringBuilder();

        for (Product prd : products) {

            productListStringBuilder.append(System.getProperty("line.separator")).append("\t").append(prd.getName());

        }

        productListStringBuilder.append(productDescriptionStringBuilder);
        return productListStringBuilder.toString();
    }

}
