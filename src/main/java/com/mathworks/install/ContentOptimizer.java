package com.mathworks.install;

/**
 * Decides which archive entries and folders (by relative path) are read for this installation.
 */
public interface ContentOptimizer {
    boolean accept(String relativePath);
}
