package com.mathworks.install_core_common;

import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install_impl.InstallConfigurationAdapter;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.OnlineLicensingDataProvider;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.logging.AppLoggerImpl;
import com.mathworks.instutil.logging.PassThroughLoggingFilterStrategyImpl;
import com.mathworks.instutil.properties.ApplicationInputFileReaderImpl;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;
import com.mathworks.wizard.ArgumentsParserImpl;
import com.mathworks.wizard.PropertyKey;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;

/**
 * The configuration of a MATLAB installation: it installs every product the FIK allows into
 * MATLAB/&lt;release&gt;, stores itself for the uninstaller and activates at the activation service.
 */
public class MATLABInstallConfiguration extends InstallConfigurationAdapter {

    private static final String CLIENT_IDENTIFIER = "matlab_installer";

    @Override
    public boolean isSupported(String installerUsage) {
        return true;
    }

    @Override
    public boolean canActivate(String installerUsage) {
        return true;
    }

    @Override
    public String getDefaultDirectoryName(Platform platform, Product[] products) {
        return "MATLAB" + File.separator + InstutilResourceKeys.RELEASE.getString();
    }

    @Override
    public String getDefaultInstallationDirectory(Platform platform, Product[] products) {
        return getDefaultDirectoryName(platform, products);
    }

    @Override
    public Command[] createInstallUninstallerCommands(String arch, String root, Product[] products, CommandFactory commandFactory,
                                                      InstallConfigurationPersistence persistence) {
        return new Command[]{commandFactory.createWriteInstallConfigurationCommand(persistence, this)};
    }

    @Override
    public Command[] createDesktopServiceSetupCommands(String libdir, Product[] products, CommandFactory commandFactory,
                                                       OnlineLicensingDataProvider onlineLicensingDataProvider) {
        return new Command[]{commandFactory.createDesktopServiceSetupCommand(onlineLicensingDataProvider)};
    }

    /**
     * The commands of the install options the user selected (licence file, symbolic link) run with the install.
     */
    @Override
    public boolean shouldAddCommandsForOptions(Product[] selectedProducts) {
        return true;
    }

    /**
     * A symbolic link in the option's folder to the matlab startup script, root/bin/matlab.
     */
    @Override
    public Command[] createSymbolicLinkCommands(Product[] products, String arch, InstallOption option, CommandFactory commandFactory) {
        return new Command[]{commandFactory.createSymbolicLinkCommand(option, "matlab")};
    }

    /**
     * Activates the installation of the command line (-root DIR -key KEY -token TOKEN) and writes the
     * license file the activation service returns into DIR/licenses; a refusal is reported on stderr.
     */
    @Override
    public void activateInstallation(String[] args) {
        try {
            Properties properties = new ArgumentsParserImpl(new ApplicationInputFileReaderImpl(), new AppLoggerImpl(),
                    new PassThroughLoggingFilterStrategyImpl()).parse(args);
            String licenseText = new ActivationServiceProxy().activate(PropertyKey.TOKEN.getProperty(properties), null,
                    System.getProperty("user.name"), PropertyKey.ACTIVATION_KEY.getProperty(properties), null, null,
                    InstutilResourceKeys.RELEASE.getString(), System.getProperty("os.version"), new PlatformImpl().getArchString(),
                    Locale.getDefault().toString(), CLIENT_IDENTIFIER);
            File licenses = new File(PropertyKey.ROOTDIR.getProperty(properties), "licenses");
            licenses.mkdirs();
            Files.write(new File(licenses, "license.lic").toPath(), licenseText.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    @Override
    public String getHyperlinkClientIdentifier() {
        return CLIENT_IDENTIFIER;
    }
}
