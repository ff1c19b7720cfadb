/*
 * Serves the download-only product selection page from the session's downloader.
 * filterDownloadProducts takes the product list sent by the UI and stores it in the context. It
 * then applies that list to the downloader's available products, records the resulting selected
 * count and collects usage data. getDownloadProducts reapplies any stored selection to the
 * downloader before returning the downloadable products and the current workflow.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.install.Downloader;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.model.ProductPoJo;
import com.mathworks.matlab_installer.operations.ProductOperations;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This Class depicts implementation for products selection page operations
 */
public class DownloadOnlyProductSelectionServices extends AbstractServiceContainer<MATLABInstallerContext> {


    /**
     * Service to get filtered products as PoJo objects
     */
    @CouldThrow
    @AllowsModuleOverride
    public String getDownloadProducts(String parameterJson){

        String resultJson = null;
        Map<String, Object> resultMap=new HashMap<String, Object>();
        Map<String, Object> convertMap= new HashMap<String, Object>();
        // Values are converted as strings, and only sessionid is read from the result.
        convertMap= InstallServiceHandlerUtilities.convertJsonToParameterMap(parameterJson, String.class);
        String declaredSessionId=(String)convertMap.get("sessionid");
        MATLABInstallerContext context =getContext(declaredSessionId);

        UsageDataCollector senderObj = context.getInstanceFor(UsageDataCollector.class);
          // Remove exit type session data
        if (senderObj.getData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON) != null){
            senderObj.removeData(UsageDataCollectorKey.SESSION_DATA_EXIT_REASON);
        }
        Downloader downloader = (Downloader) context.getDownloader();
        ProductOperations productOperation =context.getInstanceFor(ProductOperations.class);
        // An unchecked cast of the stored selection; when it is null, the update is skipped and
        // the downloader's current selection state is what gets listed.
        List<ProductPoJo> selectedProducts = (List<ProductPoJo>) context.getProductSelection();

        if (selectedProducts != null) {

            // Updating selection state of products in the installer according to filtered products sent
            productOperation.updateDownloadProductsBySelectedProducts(selectedProducts,downloader);
        }

        // fetching filtered products from the installer which were sent from UI
        resultMap.put("productList", productOperation.getDownloadableProducts(downloader));

        String workFlow = context.getWorkFlowType();

        // A missing workflow is sent as an empty string, so the currentWorkflow key is always
        // present.
        if(workFlow != null){
            resultMap.put("currentWorkflow", workFlow);
        }else{
            resultMap.put("currentWorkflow", "");
        }
        resultJson=InstallServiceHandlerUtilities.convertPojoMapToJson(resultMap);

        return resultJson;

    }

    /**
     * Service to set filtered products as PoJo objects
     */
    @CouldThrow
    @AllowsModuleOverride
    public String filterDownloadProducts(String parameterJson){

        String resultJson = null;
        Map<String, Object> resultMap=new HashMap<String, Object>();
        // Gives the type for each key: productList is read as a ProductPoJo array and sessionid as
        // a string.
        Map<String, Class<?>> convertMap= new HashMap<String, Class<?>>();

        convertMap.put("productList",ProductPoJo[].class);
        convertMap.put("sessionid",String.class);

        Map<String, Object> parameterMap=InstallServiceHandlerUtilities.convertJsonToParameterMap(parameterJson,convertMap);

        String declaredSessionId=(String)parameterMap.get("sessionid");
        MATLABInstallerContext context =getContext(declaredSessionId);
        ProductOperations productOperation =context.getInstanceFor(ProductOperations.class);
        Downloader downloader = (Downloader) context.getDownloader();
        UsageDataCollector senderObj = context.getInstanceFor(UsageDataCollector.class);
        ProductPoJo[] selectedProducts= (ProductPoJo[])parameterMap.get("productList");

        // Filtering products with updated properties from the UI
        context.setProductSelection(Arrays.asList(selectedProducts));
        productOperation.applyFilter(downloader.getAvailableProducts(), selectedProducts);
        // The count is read after the filter runs, so it reflects the new selection; it is stored
        // as a string, which downloadConfirmationService parses.
        context.setSelectedProductsCount(String.valueOf(downloader.getSelectedAvailableProducts().length));

        resultMap.put("SUCCESS", "true");

        // Collect usage data for the product selection
        productOperation.collectUdcDataForDownloadOnly(senderObj,downloader);

        // The answer carries only SUCCESS; the filtered product list is fetched separately through
        // getDownloadProducts.
        resultJson=InstallServiceHandlerUtilities.convertPojoMapToJson(resultMap);

        return resultJson;
    }
}
