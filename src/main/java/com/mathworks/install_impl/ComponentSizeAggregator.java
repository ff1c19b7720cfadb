/*
 * Adds up uncompressed bytes, remaining download size and removed-file counts over the components
 * passed in, and derives a net size and a progress-unit total from them.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ComponentAggregator;
import com.mathworks.install.InstallableComponent;

final class ComponentSizeAggregator implements ComponentAggregator {
    private long totalBytesAdded = 0L;
    private long totalBytesRemoved = 0L;
    private long totalDownloadSize = 0L;
    private long totalNumberOfFilesRemoved = 0L;

    public ComponentSizeAggregator() {
    }

    public void add(InstallableComponent component) {
        this.totalBytesAdded += component.getUncompressedBytes();
        this.totalDownloadSize += component.getRemainingDownloadSize();
    }

    public void remove(InstallableComponent component, long numberOfFiles) {
        this.totalBytesRemoved += component.getUncompressedBytes();
        this.totalNumberOfFilesRemoved += numberOfFiles;
    }

    public long getTotalSize() {
        // For example, a download of 100, 500 bytes added and 200 removed give 400; the result can
        // be negative.
        return this.getTotalDownloadSize() + this.totalBytesAdded - this.totalBytesRemoved;
    }

    public long getTotalDownloadSize() {
        return this.totalDownloadSize;
    }

    public long getTotalInstallUnits(long statusFactor) {
        // Removed bytes are not subtracted here; each removed file counts statusFactor units, so
        // 100 + 500 + 3 files at a factor of 10 gives 630.
        return this.getTotalDownloadSize() + this.totalBytesAdded + this.totalNumberOfFilesRemoved * statusFactor;
    }
}
