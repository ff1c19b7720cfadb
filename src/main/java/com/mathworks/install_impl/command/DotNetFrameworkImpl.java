/*
 * Reports whether a .NET Framework is present and installs an assembly into the global assembly
 * cache by running GACInstaller.exe. Presence is decided through a NativeDotNet. The injected
 * constructor supplies one that calls this class's two native methods, and the public constructor
 * lets another be passed in. installAssembly skips the installer when no framework is found, and
 * otherwise runs it through ProcessExecutor on the shared ExecutorService. In every path the
 * result is reported as success.
 */
package com.mathworks.install_impl.command;

import com.google.inject.Inject;
import com.mathworks.install.command.DotNetFramework;
import com.mathworks.install.command.NativeDotNet;
import com.mathworks.instutil.MWNativeLibraryLoader;
import com.mathworks.instutil.ProcessExecutor;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class DotNetFrameworkImpl  implements DotNetFramework
{
    private final ProcessExecutor processExecutor;
    private final AppLogger appLogger;
    private final MWNativeLibraryLoader nativeLibraryLoader;
    private final NativeDotNet nativeDotNet;
    private final ExecutorService executorService;


    @Inject
    DotNetFrameworkImpl(final ProcessExecutor processExecutor, final AppLogger appLogger, final MWNativeLibraryLoader nativeLibraryLoader, final ExecutorService executorService)
    {
        // The default NativeDotNet forwards to the static native methods below.
        this(processExecutor, appLogger, nativeLibraryLoader, new MyNativeDotNet(), executorService);
    }

    public DotNetFrameworkImpl(final ProcessExecutor processExecutor, final AppLogger appLogger, final MWNativeLibraryLoader nativeLibraryLoader, final NativeDotNet nativeDotNet, final ExecutorService executorService)
    {
        this.processExecutor = processExecutor;
        this.appLogger = appLogger;
        this.nativeLibraryLoader = nativeLibraryLoader;
        this.nativeDotNet = nativeDotNet;
        this.executorService = executorService;
    }

    @Override
    public boolean isAssemblyFrameworkAvailable()
    {
        // Any Throwable from the native checks, including a native method that cannot be linked,
        // is treated as no framework and yields false.
        try
        {

            boolean isNetFrameworkVersionTwoInstalled = false;
            boolean isNetFrameworkVersionFourInstalled = false;

            // Version four is checked first. The version two check runs only when version four is
            // absent.
            isNetFrameworkVersionFourInstalled = nativeDotNet.isDotNetFrameWorkVersionFourInstalled();
            if(!isNetFrameworkVersionFourInstalled)
            {
               isNetFrameworkVersionTwoInstalled = nativeDotNet.isDotNetFrameworkVersionTwoInstalled();
            }
            return isNetFrameworkVersionFourInstalled || isNetFrameworkVersionTwoInstalled;

        }
        catch(Throwable throwable)
        {
            //don't know.
            return false;
        }

    }

    @Override
    public boolean installAssembly(final File assemblyFile, final File parentFolder)
    {
      // Every path returns true: no framework, any process exit status, or any Throwable, which is
      // only logged.
      try
      {
            //no assembly fx is always sucessful
            if(!isAssemblyFrameworkAvailable())
            {
                return true;
            }

            List<String> paths = new ArrayList<String>();

            // GACInstaller.exe is expected directly inside parentFolder and gets the assembly's
            // absolute path as its only argument.
            String[] args = new String[]{new File(parentFolder, "GACInstaller.exe").getAbsolutePath(), assemblyFile.getAbsolutePath()};

            appLogger.logMsg("Running " + Arrays.toString(args));
            // The empty path list is passed along, with a 20000 ms timeout. The status is only
            // written to the log.
            int status = processExecutor.runtimeExecWithTimeout(paths, args, 20000L, executorService);
            appLogger.logMsg("Status: " + status);
            return true;
        }
        catch(Throwable e)
        {
            appLogger.logMsg("Status: " + e.toString());
            return true;
        }
    }

    /**
     * Native checks called through MyNativeDotNet; the names differ in case from the NativeDotNet
     * method for version four.
     */
    private static native boolean isDotNetFrameworkVersionTwoInstalled();
    private static native boolean isDotNetFrameworkVersionFourInstalled();

    /**
     * Adapter from the NativeDotNet interface to the static native methods.
     */
    private static class MyNativeDotNet implements NativeDotNet
    {

        @Override
        public boolean isDotNetFrameworkVersionTwoInstalled()
        {
            return DotNetFrameworkImpl.isDotNetFrameworkVersionTwoInstalled();
        }

        @Override
        public boolean isDotNetFrameWorkVersionFourInstalled() {
            return DotNetFrameworkImpl.isDotNetFrameworkVersionFourInstalled();
        }
    }
}
