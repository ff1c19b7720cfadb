/*
 * Base for the platform command factories: it keeps the IO helper, logger and application-specific
 * command source passed to the constructor, and it builds the commands that are the same on every
 * platform. Each create method returns a new Command. No work happens until the caller runs
 * execute with an OS name, an install location and a flow-control handler.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.ApplicationSpecificCommand;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallOption;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.command.doc.BuildSharedDocCommand;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.LicenseNumberProvider;
import com.mathworks.instutil.OnlineLicensingDataProvider;
import com.mathworks.instutil.licensefiles.JITFileCreationUtility;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

abstract class AbstractCommandFactory implements CommandFactory {
    protected final IO io;
    protected final AppLogger appLogger;
    private final ApplicationSpecificCommand applicationSpecificCommand;

    AbstractCommandFactory(IO io, AppLogger appLogger, ApplicationSpecificCommand applicationSpecificCommand) {
        this.io = io;
        this.appLogger = appLogger;
        this.applicationSpecificCommand = applicationSpecificCommand;
    }
    
    /**
     * Final, so no subclass can change how the classpath command or the marker-file command below
     * is built; both reuse the shared IO helper.
     */
    public final Command createGenerateClasspathCommand() {
        return new GenerateClasspathCommand(io);
    }

    public Command createSharedDocCommand() {
        return new BuildSharedDocCommand(io);
    }
    
    @Override
    public final Command createDeleteMarkerFileCommand() {
        return new DeleteMarkerFileCommand(io, appLogger);
    }
    
    /**
     * The file, directory and new name are captured here and used only at execute. Execute copies
     * fileToCopy to toDir/newFilename, so the copy can take a different name. Undo leaves the
     * copied file in place.
     */
    public final Command createCopyFileToDirectoryCommand(File fileToCopy, String toDir, String newFilename) {
        return new Command() {
            @Override
            public void execute(String osName, File location, InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException {
                FileUtils.copyFile(fileToCopy, new File(toDir, newFilename));
            }
            @Override
            public void undo(String osName, File location, InstallFlowControlHandler flowControlHandler) throws IOException, InterruptedException {
                // Do nothing
            }
        };
    }
    
    /**
     * Returns whatever the injected ApplicationSpecificCommand supplies. The properties argument
     * is not read here, though an overriding subclass may use it.
     */
    public Command[] getAdditionalApplicationSpecificCommands(Properties properties) {
        return applicationSpecificCommand.getApplicationSpecificCommands();
    }

    @Override
    public final Command createUpdateJITFileCommand(final InstallOption installOption, final LicenseNumberProvider licenseNumberProvider) {
        return new Command() {
            @Override
            public void execute(final String osName, final File location, final InstallFlowControlHandler flowControlHandler) {
                // The path comes from the location given to execute, not from creation time. So
                // one command updates whichever install location it is run against, using the
                // install option's context and the license number provider.
                JITFileCreationUtility.updateJITFile(installOption.getContext(), location.getAbsolutePath(), licenseNumberProvider);
            }

            @Override
            public void undo(final String osName, final File location, final InstallFlowControlHandler flowControlHandler) {
            }
        };
    }

    /**
     * Not final; the batch factory overrides it to return a no-op.
     */
    public Command createDesktopServiceSetupCommand(OnlineLicensingDataProvider onlineLicensingDataProvider) {
        return new DesktopServiceSetupCommand(onlineLicensingDataProvider, appLogger);
    }
}
