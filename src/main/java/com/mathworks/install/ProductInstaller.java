package com.mathworks.install;

import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.Platform;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface ProductInstaller {
    
    public void installProducts(String rootFolder,
                                   File filesToInstallFrom,
                                   File rootOfMatlabAlreadyInstalled,
                                   InstallableProduct[] products,
                                   InstallOption[] installOptions,
                                   InstallFlowControlHandler taskController,
                                   ComponentContainer componentContainer,
                                   InstallStatusObserver... observer) throws IOException, InterruptedException;
     
    /**
     * Update the specified products.
     * @param arrayOfProductsToUpdate The array of products that we want to 
     *      update.
     * @param componentContainer Information on all the components relevant to
     *      our installation.
     * @param rootOfMatlabToUpdate The root of the installation directory for
     *      MATLAB which we are performing an update on. 
     * @param filesToUpdateFrom The root of the directory that has contains the
     *      binary files we must install from.
     * @param taskController The handler for any errors and warnings.
     * @param platInfo The platform info for the system that we are looking at
     *      installing on.
     * @param productContainer Information on the products relevant to our
     *      installation.
     * @param observer The status observer for the installation.
     * @throws IOException If a read or write error occurs during the install.
     * @throws InterruptedException If the install gets interrupted for any
     *      reason.
     */
    public void updateProducts(InstallableProduct[] arrayOfProductsToUpdate,
                               ComponentContainer   componentContainer,
                               File                 rootOfMatlabToUpdate,
                               File                 filesToUpdateFrom,
                               InstallFlowControlHandler taskController,
                               Platform                  platInfo,
                               ProductContainer     productContainer, 
                               InstallStatusObserver... observer) throws IOException,
                                                                         InterruptedException;
    
    public void downloadProducts(String                rootFolder,
                                 File                  filesToDownloadTo,
                                 InstallableProduct[]  arrayOfProductsWeAreDownloading,
                                 InstallFlowControlHandler taskController,
                                 ComponentContainer    componentContainer,
                                 InstallStatusObserver... observers) throws InterruptedException, 
                                                                                     IOException;
    public String collectDownloadUDC();
    
    public long getInstallUnits(String                rootFolder,
                            File                  filesToInstallFrom,
                            InstallableProduct[]  arrayOfProductsWeAreDownloading,
                            InstallableProduct[]  alreadyInstalledProducts,
                            InstallOption[]       installOptions,
                            ProductContainer      productContainer,
                            ComponentContainer    componentContainer);
    
    public List<String> getUpdatableComponentNames(InstallableProduct[]  installableProducts);
    
    public void uninstallProducts(String rootFolder,
                                  File rootOfMatlabAlreadyInstalled,
                                  InstallableProduct[] products,
                                  InstallOption[] installOptions,
                                  InstallFlowControlHandler taskController,
                                  ProductContainer productContainer,
                                  ComponentContainer componentContainer,
                                  InstallStatusObserver... observer) throws IOException, InterruptedException;
    public long getUninstallUnits(String rootFolder,
                                  File filesToInstallFrom,
                                  InstallableProduct[] products,
                                  InstallOption[] installOptions,
                                  ProductContainer productContainer,
                                  ComponentContainer componentContainer);
    
    public void calculateSpaceRequired(String                rootFolder,
                            File                  rootOfMatlabAlreadyInstalled,
                            InstallableProduct[]  arrayOfProductsWeAreDownloading,
                            InstallableProduct[]  alreadyInstalledProducts,
                            ProductContainer      productContainer,
                            ComponentContainer    finalResults,
                            ComponentAggregator   aggregator);
}
