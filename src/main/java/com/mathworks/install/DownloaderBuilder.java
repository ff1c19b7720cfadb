/*
 * A SoftwareManagerBuilder that builds a Downloader, either from installer URL info and entitled
 * products or with no arguments.
 */
package com.mathworks.install;

import com.mathworks.instutil.InstallerDownloadURLInfo;
import com.mathworks.webservices.dws.client.rest.model.EntitledProduct;

public interface DownloaderBuilder extends SoftwareManagerBuilder {
	
	public Downloader buildDownloader(InstallerDownloadURLInfo[] pathsToInstallers, EntitledProduct[] pentitledProducts);
    
    public Downloader buildDownloader();

    public String[] getAllInstallerNames();
}
