/*
 * Removes an installation in one call, reporting to observers; any exception may escape.
 */
package com.mathworks.install;

import com.mathworks.install.status.InstallStatusObserver;

public interface Uninstaller {
    public void uninstall(InstallStatusObserver[] observers) throws Exception;
}
