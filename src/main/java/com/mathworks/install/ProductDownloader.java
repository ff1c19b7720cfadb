package com.mathworks.install;

import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;

/**
 * Manage downloading files for installation.
 * It is also capable of calculating the amount of space required by a
 * product to be installed.
 */
public interface ProductDownloader {
    /**
     * @param platforms An array of platforms for which we are going to be
     *      'activating' components.
     * @param arrayOfProductsWeAreDownloading
     * @param observers The status observers to report on our progress to.
     * @param taskController
     * @param componentContainer The container that has information on all
     *      the components already downloaded.
     * @param productContainer The container that has information on the 
     *      products that we want to install.
     * @throws InterruptedException If the thread was interrupted while 
     *      the download was occurring.
     * @throws IOException If a read/write error occurred while the
     *      download was in progress.
     */
    public void downloadProducts(String[] platforms,
                                 File    rootFolder,
                                 InstallableProduct[] arrayOfProductsWeAreDownloading,
                                 InstallFlowControlHandler taskController,
                                 ComponentContainer componentContainer,
                                 ProductContainer   productContainer,
                                 InstallStatusObserver... observers) throws InterruptedException,
                                                                 IOException;

    /**
     * Calculates the space required for a download/install.
     *
     * @param rootFolder The root of the matlab installation directory, where
     *      the products are being installed to.
     * @param arrayOfProductsWeAreDownloading An array of the products that we are
     *      going to download/install.
     * @param finalResults The results so far for this installation session, each
     *      completed install phase should add it's results here.
     * @param componentContainer This contains information about the components
     *      that we are going to download.
     * @param productContainer This contains information about the products that
     *      we are going to download.
     */
    public void calculateSpaceRequired(String[] platforms,
                                       File rootFolder,
                                       InstallableProduct[] arrayOfProductsWeAreDownloading,
                                       ComponentAggregator finalResults,
                                       ProductContainer    productContainer,
                                       ComponentContainer componentContainer);

    /**
     * 
     * @return Product download UDC XML data
     */
    public String collectDownloadUDC();
}
