/*
 * Declares open and close together with operations to resolve a component source, estimate
 * download size, register component numbers and download into a local directory while reporting
 * progress to an IOObserver.
 */
package com.mathworks.install.input;

import com.mathworks.instutil.IOObserver;

import java.io.File;
import java.io.IOException;

public interface ComponentSourceProvider {

    void open() throws IOException;

    ComponentSource getComponentSource(File source, String tag, com.mathworks.install.ComponentData componentData) throws IOException;

    void close();

    long getDownloadSize(long totalFileSize);

    void addComponent(String componentNumber);

    void download(File localDirectory,
                  String tag,
                  com.mathworks.install.ComponentData componentData,
                  long initialDownloadSizeMicroBlocks,
                  String sourceSite,
                  IOObserver ioObserver) throws IOException, InterruptedException;
}
