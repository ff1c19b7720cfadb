/*
 * Writes one registry value under HKEY_LOCAL_MACHINE on execute and passes the same key to a
 * conditional delete on undo. RegisterAppPath supplies the subkey, value name and value data, the
 * subkey and data derived from the installation root's absolute path. Both methods compute the
 * same three strings from the same root, so undo targets the exact entry and value that execute
 * wrote.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.RegisterAppPath;
import com.mathworks.install.command.Command;
import com.mathworks.instutil.Registry;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;

public final class RegisterApplicationCommand implements Command{

	private final Registry registry;
    private final AppLogger appLogger;
    private final RegisterAppPath registerAppPath;
    
    public RegisterApplicationCommand(final Registry registry, final AppLogger appLogger, final RegisterAppPath registerAppPath) {
        this.registry = registry;
        this.appLogger = appLogger;
        this.registerAppPath = registerAppPath;
    }


	@Override
    public void execute(final String archDir, final File installationRoot, final InstallFlowControlHandler instFrame) throws IOException, InterruptedException {
        final String subKey = registerAppPath.getSubKey(installationRoot.getAbsolutePath());
        final String name = registerAppPath.getName();
        // The data also depends on the root, so undo must be given the same installation root as
        // execute to match it.
        final String value = registerAppPath.getKeyVal(installationRoot.getAbsolutePath());
        appLogger.logMsg("setting HKEY_LOCAL_MACHINE\\" + subKey + " to " + value);
        registry.setRegKeyValue("HKEY_LOCAL_MACHINE", subKey, name, value);
    }
    
    @Override
    public void undo(final String archDir, final File installationRoot, final InstallFlowControlHandler instFrame) throws IOException, InterruptedException {
        final String subKey = registerAppPath.getSubKey(installationRoot.getAbsolutePath());
        final String name = registerAppPath.getName();
        final String value = registerAppPath.getKeyVal(installationRoot.getAbsolutePath());
        // Logged at debug level, unlike execute, which uses logMsg.
        appLogger.debugMsg("removing HKEY_LOCAL_MACHINE\\" + subKey);
        // Recomputes the value execute would have written and hands it, with subkey and name, to
        // the registry helper's value-matching delete.
        registry.deleteRegKeyIfValueMatches("HKEY_LOCAL_MACHINE", subKey, name, value);
    }

}
