/*
 * Gives subclasses an InstallStatusObserver they can extend, overriding only the events they care
 * about. Product, component and file changes, unit progress, workflow state and download callbacks
 * all share one interface. Any callback a subclass leaves alone is accepted and ignored.
 */
package com.mathworks.install_impl.status;

import com.mathworks.install.ComponentData;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;

/**
 * Adapter for InstallStatusObserver, for when you're not interested in implementing all methods.
 * All methods are NOOP.
 */
public class InstallStatusObserverAdapter implements InstallStatusObserver {
    // PRODUCT ADDITION / REMOVAL
    @Override
    public void addProduct(String name) {
    }

    @Override
    public void removeProduct(String name) {
    }

    @Override
    public void addComponent(ComponentData addedComponent) {
    }

    @Override
    public void removeComponent(ComponentData removedComponent) {
    }

    @Override
    public void addFile(File file) {
    }

    @Override
    public void removeFile(File file) {
    }

    /**
     * IOObserverAdapter feeds written byte counts here, so a subclass that tracks progress
     * overrides this.
     */
    @Override
    public void updateUnits(long unitsCompleted) {
    }

    // WORKFLOW STATE
    @Override
    public void confirm() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void finished() {
    }

    // DOWNLOAD
    @Override
    public void downloadingProduct(String productName, long totalNumberOfBytes) {
    }

    /**
     * Two separate counts arrive, bytes written and bytes read on the socket, so a subclass may
     * track them apart.
     */
    @Override
    public void updateDownloadUnits(String fileName, long bytesWritten, long bytesReadOnSocket) {
    }

    @Override
    public void finishedDownloading(long timeSpentDownloadingMillis) {
    }

    @Override
    public void postInstall() {
    }

    @Override
    public void preInstall() {
    }

    /**
     * Unlike downloadingProduct, this gets no name, only the total byte count.
     */
    @Override
    public void downloadingInstaller(long totalNumberOfBytes) {
    }
}
