/*
 * One component that can be fetched into a download directory and installed from a source
 * directory to a target directory. It reports progress through InstallStatusObservers and consults
 * an InstallFlowControlHandler. It also exposes its ComponentData, download, remaining and
 * uncompressed sizes, type, XML and a location id.
 */
package com.mathworks.install;

import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.IOObserver;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;

public interface InstallableComponent {
    
    public void download(File downloadDirectory, 
            InstallFlowControlHandler cancelHandler,
            IOObserver ioOptions, InstallStatusObserver... observers) throws IOException, InterruptedException;

    /**
     * Same inputs as download, plus an AppLogger as the first parameter.
     */
    public void downloadAndShowError(AppLogger logger, File downloadDirectory, 
            InstallFlowControlHandler cancelHandler,
            IOObserver ioOptions, InstallStatusObserver... observers) throws IOException, InterruptedException;
    
    public long getDownloadSize();

    public String getType();

    public long getUncompressedBytes();

    public void install(File sourceDir, File targetDir, InstallFlowControlHandler cancelHandler, InstallStatusObserver... installStatusObservers) throws IOException, InterruptedException;

    ComponentData getComponentData();

	long getRemainingDownloadSize();

	public boolean isInstalled();

	public String getXML();

	public int getLocationId();
	
}
