package com.mathworks.install.command;

import java.io.File;

public interface DotNetFramework {
    /**
     * @return true iff the executable assembly framework is available on this machine.
     */
    boolean isAssemblyFrameworkAvailable();

    /**
     * Executes "gacutil" with installation parameters.
     * If the executable is not present on this machine, nothing happens.
     *
     * @param assembly the assembly .dll file to be installed.
     * @param cachedir the folder of the global assembly cache.
     * @return false iff the execution of gacutil is unsucessful, otherwise true.
     */
    boolean installAssembly(File assembly, File cachedir);
}
