/*
 * Callback contract for reporting install progress. Products, components and files are added or
 * removed, work and download units are counted, and lifecycle points such as preInstall,
 * postInstall, confirm, reset and finished are signalled; implementations decide how to react.
 */
package com.mathworks.install.status;

import com.mathworks.install.ComponentData;

import java.io.File;

public interface InstallStatusObserver {
    public void addProduct(String productName);
    
    public void removeProduct(String productName);
    
    public void addComponent(ComponentData componentData);
    
    public void removeComponent(ComponentData component);
    
    public void addFile(File file);
    
    public void removeFile(File file);
    
    public void updateUnits(long duration);
    
    public void confirm();
    
    public void reset();
    
    public void finished();
    
    public void downloadingProduct(String name, long totalUnits);
    
    public void updateDownloadUnits(String name, long units, long total);

    public void finishedDownloading(long totalUnits);

    public void postInstall();
    
    public void preInstall();
    
    public void downloadingInstaller(long totalUnits);
}
