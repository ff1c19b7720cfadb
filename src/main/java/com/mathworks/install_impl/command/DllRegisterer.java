/*
 * Registers .dll and .ocx files on install, and unregisters them on undo, by running regsvr32.exe
 * from the system directory in silent mode, with /u added for undo. processFile and
 * undoProcessFile both go through registerDll, which builds the argument list and passes it to
 * executeRegisterDllCommand. That method resolves each configured path against the installation
 * root and runs the command through ProcessExecutor on the shared ExecutorService with a timeout.
 * A non-zero exit status is only logged. After a timeout, the flow-control handler decides whether
 * to retry, and each retry raises the timeout by five seconds.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.FileProcessor;
import com.mathworks.install.command.SystemDirectoryProvider;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.instutil.ProcessExecutor;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;

import org.apache.commons.io.filefilter.FileFilterUtils;

final class DllRegisterer implements FileProcessor
{
    /**
     * Starting timeout for one regsvr32 run, in milliseconds (60000).
     */
    public static final long REGISTER_TIMEOUT = 60 * 1000L;
    /**
     * Amount added to the timeout on each retry: 60000, then 65000, then 70000 ms, and so on.
     */
    public static final long REGISTER_RETRY_INCREMENT = 5 * 1000L;

    private final ProcessExecutor processExecutor;
    private ExecutorService executorService;
    private final SystemDirectoryProvider systemDirectoryProvider;
    private static final String REGSVR32_EXE = "regsvr32.exe";
    
    private final AppLogger appLogger;
    /**
     * Unresolved path entries; each one is resolved against the installation root on every run.
     */
    private final List<String> paths;

    public DllRegisterer(final ProcessExecutor processExecutor, final ExecutorService executorService, final SystemDirectoryProvider systemDirectoryProvider, final AppLogger appLogger, final List<String> paths)
    {
        this.processExecutor = processExecutor;
        this.executorService = executorService;
        this.systemDirectoryProvider = systemDirectoryProvider;
        this.appLogger = appLogger;
        // The caller's list is copied, so later changes to that list do not affect this instance.
        this.paths = new ArrayList<String>(paths);
    }

    @Override
    public void processFile(File toBeInstalledFile, File installationRootDir, final InstallFlowControlHandler handler) throws IOException, InterruptedException
    {
        appLogger.logMsg("Registering " + toBeInstalledFile.getName());
        registerDll(toBeInstalledFile, installationRootDir, handler);
    }

    /**
     * Builds [regsvr32 path, /s, extra args..., quoted file path]; the extra args are empty for
     * register and "/u" for unregister.
     */
    private void registerDll(final File toBeInstalledFile, File installationRootDir, InstallFlowControlHandler flowControlHandler, final String... args) throws IOException, InterruptedException
    {
        Collection<String> command = new ArrayList<String>();
        buildRegisterDllCommand(command);
        command.addAll(Arrays.asList(args));
        // The file path goes last and is wrapped in double quotes.
        command.add('"' + toBeInstalledFile.getAbsolutePath() + '"');
        executeRegisterDllCommand(command, installationRootDir, REGISTER_TIMEOUT, flowControlHandler);
    }

    @Override
    public void undoProcessFile(File toBeInstalledFile, File installationRootDir, final InstallFlowControlHandler handler) throws IOException, InterruptedException
    {
        unregisterDll(toBeInstalledFile, installationRootDir, handler);
    }

    private void unregisterDll(final File toBeInstalledFile, final File installationRootDir, final InstallFlowControlHandler handler) throws IOException, InterruptedException
    {
        appLogger.logMsg("UnRegistering " + toBeInstalledFile.getName());
        registerDll(toBeInstalledFile, installationRootDir, handler, "/u");
    }

    @Override
    public FilenameFilter getFilenameFilter()
    {
        return FileFilterUtils.orFileFilter(
                FileFilterUtils.suffixFileFilter(".ocx"),
                FileFilterUtils.suffixFileFilter(".dll")
            );
    }

    private void buildRegisterDllCommand(final Collection<String> commandCollection)
    {
        // regsvr32.exe is resolved under the directory that SystemDirectoryProvider reports, not
        // looked up by name.
        commandCollection.add(new File(systemDirectoryProvider.getSystemDirectory(), REGSVR32_EXE).getAbsolutePath());
        commandCollection.add("/s");
    }

    private void executeRegisterDllCommand(final Collection<String> commandCollection, final File installationRootDir, final long timeout, final InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException
    {
        final String command;
        
        try
        {
            // This string form, for example "[...regsvr32.exe, /s, \"...\"]", is used only in log
            // messages.
            command = Arrays.toString(commandCollection.toArray());
            appLogger.logMsg("Running " + command);
            List<String> paths = new ArrayList<String>(); 
            // Resolves each configured path through InstallationRootDirectoryResolver for this
            // run's root, then passes the absolute results with the command.
            ListIterator<String> pathIterator = this.paths.listIterator();
            while(pathIterator.hasNext()){
            String path = pathIterator.next();
            InstallationRootDirectoryResolver irdr = new InstallationRootDirectoryResolver(path);
            File newPath = irdr.resolveDirectory(installationRootDir);
             paths.add(newPath.getAbsolutePath());
            }
            int status = processExecutor.runtimeExecWithTimeout(paths, commandCollection.toArray(new String[commandCollection.size()]), timeout, executorService);
            // A failing status is logged but not thrown, so the install goes on after a failed
            // registration.
            if (status != 0)
            {
                appLogger.logMsg("Error running " + command + "status = " + status);
            }
            appLogger.logMsg("Completed running " + command);
        }
        catch (TimeoutException e)
        {
            // If the handler declines the retry, the timeout is swallowed and the method returns
            // normally. If it accepts, the same command runs again recursively with a five-second
            // longer timeout.
            if (flowControlHandler.shouldRetry(InstallResourceKeys.DLL_REGISTRATION_TIMEOUT_TITLE.getString(),
                                               InstallResourceKeys.DLL_REGISTRATION_TIMEOUT_MESSAGE.getString(e.getMessage()),
                                               "installer",
                                               e))
            {
                // retry with a larger timeout
                executeRegisterDllCommand(commandCollection, installationRootDir, timeout+REGISTER_RETRY_INCREMENT, flowControlHandler);
            }
        }
        catch (ExecutionException e)
        {
            // Failures inside the process execution go to the handler instead of propagating.
            flowControlHandler.exception(e);
        }
        catch (InterruptedException e)
        {
            // If checkTaskState or exitImmediately throws InterruptedException, the original
            // interruption e is rethrown, not the new one.
            try
            {
                flowControlHandler.checkTaskState();
                flowControlHandler.exitImmediately(e);
            }
            catch(InterruptedException ignore)
            {
                throw e;
            }
        }
    }

}
