/*
 * Handles one component archive: downloading it through a ComponentSourceProvider and extracting
 * it into an install path. download and install each run their work at most once per instance,
 * guarded by the downloaded and installed flags. downloadAndShowError wraps download in a retry
 * loop driven by the flow-control handler. The loop uses a doubling delay and an attempt counter
 * held in static fields shared by every instance. install tries each component source id in turn
 * until one extracts without a MissingEntryException.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ComponentData;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallableComponent;
import com.mathworks.install.archive.MissingEntryException;
import com.mathworks.install.input.ComponentSource;
import com.mathworks.install.input.ComponentSourceProvider;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.IOObserver;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * @see com.mathworks.install.InstallableComponent
 */
class InstallableComponentImpl implements InstallableComponent
{
    private final ComponentData compData;
    private final String xml;
    private final String fileName;
    private final String type;
    private final long uncompressedBytes;
    private final long size;
    private final ComponentSourceProvider componentSourceProvider;
    private final int locationId;
    /**
     * Cloned in the constructor, so later changes to the caller's array do not change which
     * sources install tries.
     */
    private final String[] componentSourceIds;
    private boolean downloaded;
    private boolean installed;
    /**
     * These counters are static, so they are shared by all components and threads.
     * downloadAndShowError restores them to 1 and 200 milliseconds when it returns normally.
     */
    static int retryCounter=1;
    static int sleepTime=200;

    public InstallableComponentImpl(ComponentData compData,
                                    String xml,
                                    String fileName,
                                    String type,
                                    long uncompressedBytes,
                                    long size,
                                    ComponentSourceProvider componentSourceProvider,
                                    int locationId,
                                    String... componentSourceIds)
    {
        this.compData = compData;
        this.xml = xml;
        this.fileName = fileName;
        this.type = type;
        this.uncompressedBytes = uncompressedBytes;
        this.size = size;
        this.componentSourceProvider = componentSourceProvider;
        this.locationId = locationId;
        this.componentSourceIds = componentSourceIds.clone();
    }

    public String getType()
    {
        return type;
    }

    public long getUncompressedBytes()
    {
        return uncompressedBytes;
    }

    public ComponentData getComponentData()
    {
        return compData;
    }

    public void download(File destination,
                         InstallFlowControlHandler flowControlHandler,
                         IOObserver ioObserver,
                         InstallStatusObserver... installObservers) throws IOException, InterruptedException
    {
        // The flag is set only after the provider download and every observer confirmation
        // succeed. A failed download leaves it false, so a retry downloads again.
        if (!downloaded) {
            componentSourceProvider.download(destination, fileName, compData, size, xml, ioObserver);
            for (InstallStatusObserver observer : installObservers) {
                observer.confirm();
            }
            downloaded = true;
        }
    }

    @Override
    public void downloadAndShowError(final AppLogger appLogger, File destination, final InstallFlowControlHandler flowControlHandler,
                                     final IOObserver ioObserver,
                                     final InstallStatusObserver... installObservers) throws IOException, InterruptedException {
        if (!downloaded) {
            try {
                 appLogger.logMsg("Download retry: " + retryCounter);
                 download(destination, flowControlHandler, ioObserver, installObservers);
            } catch (IOException e) {
                logException(e,appLogger);
                // If the handler declines to retry, the original IOException propagates without
                // resetting the static counters.
                if (!flowControlHandler.shouldRetry(InstallResourceKeys.EXTRACT_TITLE.getString(),
                        InstallResourceKeys.DOWNLOAD_RETRY_MESSAGE.getString(fileName, e.getMessage()), fileName, e))
                {
                    throw e;
                }
                // The delay doubles on each retry: 200 ms, then 400, then 800, while retryCounter
                // goes 2, 3, 4. InterruptedException from the sleep propagates.
                appLogger.safeLogMsg("Sleeping " +sleepTime/1000.0 + " seconds before next Retry");
                Thread.sleep(sleepTime);
                sleepTime = sleepTime * 2;
                retryCounter++;
                // Retries run by recursion, so each retry adds a stack frame until a download
                // succeeds or the handler stops it.
                downloadAndShowError(appLogger, destination, flowControlHandler, ioObserver, installObservers);
            }
        }
        retryCounter=1;
        sleepTime=200;
    }

    /**
     * Prints the full stack trace into a string so the logger records it as a single message.
     */
    private void logException(Throwable th, AppLogger appLogger) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        th.printStackTrace(pw);
        appLogger.safeLogMsg(sw.toString());
    }

    public void install(File source,
                        File installPath,
                        InstallFlowControlHandler flowControlHandler,
                        InstallStatusObserver... installObservers) throws IOException, InterruptedException
    {
        if (!installed) {
            try {
                // The provider is opened once for all sources and closed in the finally block,
                // even when extraction fails.
                componentSourceProvider.open();
                ComponentSource componentSource = null;
                for (String sourceId : componentSourceIds) {
                    try {
                        // Observers get addComponent before each attempt, so if an earlier source
                        // misses, the same component is added again for the next source.
                        componentSource = componentSourceProvider.getComponentSource(installPath, sourceId, compData);
                        for (InstallStatusObserver observer : installObservers) {
                            observer.addComponent(compData);
                        }
                        componentSource.extract(source, flowControlHandler, installObservers);
                        installed = true;
                        // Any exception other than MissingEntryException leaves the loop at once
                        // and skips the remaining sources.
                        break;
                    } catch (MissingEntryException re) {
                        // do nothing try the next source
                        continue;
                    }
                }

                // Reached when the id array is empty or every source lacked the entry.
                if (!installed) {
                    throw new MissingEntryException(fileName);
                }
            } finally {
                componentSourceProvider.close();
            }
        }
    }

    public long getRemainingDownloadSize()
    {
        // Returns zero once downloaded, so the remaining size of already fetched components drops
        // out of totals.
        return (downloaded) ? 0 : getDownloadSize();
    }

    public long getDownloadSize()
    {
        return componentSourceProvider.getDownloadSize(size);
    }

    public int getLocationId()
    {
        return locationId;
    }

    public String getXML()
    {
        return xml;
    }

    public boolean isInstalled()
    {
        return installed;
    }
}
