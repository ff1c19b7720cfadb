/*
 * Collects installable components, and removes one given its uncompressed size in bytes.
 */
package com.mathworks.install;

public interface ComponentAggregator {
    void add(InstallableComponent component);

    void remove(InstallableComponent component, long uncompressedBytes);
}
