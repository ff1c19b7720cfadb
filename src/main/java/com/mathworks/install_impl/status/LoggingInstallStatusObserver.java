/*
 * Writes installer progress to the application log by overriding a few adapter callbacks. Download
 * start and product install or uninstall go to the normal log. Component install or uninstall goes
 * to the debug log. All other events keep the adapter's empty behaviour.
 */
package com.mathworks.install_impl.status;

import com.google.inject.Inject;
import com.mathworks.install.ComponentData;
import com.mathworks.instutil.logging.AppLogger;

import java.text.MessageFormat;

public final class LoggingInstallStatusObserver extends InstallStatusObserverAdapter {
    private final AppLogger appLogger;

    /**
     * Guice supplies the logger through this constructor.
     */
    @Inject
    public LoggingInstallStatusObserver(final AppLogger appLogger) {
        this.appLogger = appLogger;
    }

    @Override
    public void downloadingProduct(String product, long totalDownloadSize) {
        // MessageFormat formats the size with the default locale's grouping, so 1234567 is written
        // as 1,234,567 in an English locale.
        appLogger.logMsg(MessageFormat.format("Starting Download: {0} : {1} bytes", product, totalDownloadSize));
    }

    @Override
    public void addProduct(String product) {
        appLogger.logMsg("Installing Product: " + product);
    }

    @Override
    public void removeProduct(String product) {
        appLogger.logMsg("Uninstalling Product: " + product);
    }

    @Override
    public void addComponent(ComponentData component) {
        // component must be non-null, since getName is called on it directly.
        appLogger.debugMsg("Installing Component: " + component.getName());
    }

    @Override
    public void removeComponent(ComponentData component) {
        appLogger.debugMsg("Uninstalling Component: " + component.getName());
    }
}
