/*
 * Delegates post-install work to static UdcUtil calls: GPU, CPU and Windows version/build
 * collection on the given executor, and running the DDUX settings executable from the install
 * destination. GPU and CPU collection create a new PlatformImpl on every call. The other two
 * methods use the Platform passed in.
 */
package com.mathworks.matlab_installer.operations;

import com.mathworks.install.udc.UdcUtil;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;

import java.util.concurrent.ExecutorService;

public class PostInstallOperations {

    public void collectGpuInfo(String destinationPath, ExecutorService executorService, UsageDataCollector usageDataCollector) {
        UdcUtil.collectGpuInfo(destinationPath, new PlatformImpl(), executorService, usageDataCollector);
    }
    
    public void collectCpuInfo(String destinationPath, ExecutorService executorService, UsageDataCollector usageDataCollector) {
    	UdcUtil.collectCpuInfo(destinationPath, new PlatformImpl(), executorService, usageDataCollector);
    }
    
    public void callDDUXSettingsExecutable(String destinationPath , Platform platform){
    	  UdcUtil.callDduxSettingsExecutable(destinationPath, platform);
    }
    public void collectWindowsVersionBuildInfo(String destinationPath, ExecutorService executorService, UsageDataCollector usageDataCollector, Platform platform) {
    	UdcUtil.collectWindowsVersionBuildInfo(destinationPath, executorService, usageDataCollector, platform);
    }


}
