/*
 * Builds the ordered lists of commands to run before and after installing or uninstalling
 * products. Each public method starts from an empty list and appends the arrays produced by the
 * shared InstallConfiguration, and also by the CommandFactory for some option types. Every call
 * gets the platform's arch string and whichever of the stored collaborators it needs. Installable
 * products are first reduced to their distinct Product data. Selected install options then add
 * further commands, in two groups that are gated separately. The order of the append calls in each
 * method is the order in which the commands appear in the result.
 */
package com.mathworks.install_impl;

import com.mathworks.install.CommandContainer;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.LicenseNumberProvider;
import com.mathworks.instutil.OnlineLicensingDataProvider;
import com.mathworks.instutil.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;

/**
 * Implementation of CommandContainer interface.
 */
final class CommandContainerImpl implements CommandContainer {

    /**
     * Used only when building the uninstaller-installation commands.
     */
    private final String sourcePath;
    private final CommandFactory commandFactory;
    private final ServiceFactory serviceFactory;
    private final InstallConfiguration installConfiguration;
    private final IO io;
    private final InstallConfigurationPersistence installConfigurationPersistence;
    private final InstallerRequirements installerRequirements;
    private final Properties properties;
    /**
     * Its arch string is passed to nearly every InstallConfiguration call. The start-menu shortcut
     * builders receive the Platform object itself.
     */
    private final Platform platform;
    private final LicenseNumberProvider licenseNumberProvider;
    private final OnlineLicensingDataProvider onlineLicensingDataProvider;

    public CommandContainerImpl(final String sourcePath,
                                final CommandFactory commandFactory,
                                final ServiceFactory serviceFactory,
                                final InstallConfiguration installConfiguration,
                                final IO io,
                                final InstallConfigurationPersistence installConfigurationPersistence,
                                final InstallerRequirements installerRequirements,
                                final Properties properties,
                                final Platform platform,
                                final LicenseNumberProvider licenseNumberProvider,
                                final OnlineLicensingDataProvider onlineLicensingDataProvider) {
        this.sourcePath = sourcePath;
        this.commandFactory = commandFactory;
        this.serviceFactory = serviceFactory;
        this.installConfiguration = installConfiguration;
        this.io = io;
        this.installConfigurationPersistence = installConfigurationPersistence;
        this.installerRequirements = installerRequirements;
        this.properties = properties;
        this.platform = platform;
        this.licenseNumberProvider = licenseNumberProvider;
        this.onlineLicensingDataProvider = onlineLicensingDataProvider;

    }

    /**
     * The array is sized from the input length rather than from the set, and the Products come out
     * in HashSet iteration order, not input order. This is rebuilt on every call, so callers that
     * invoke it several times get separate arrays.
     */
    private static Product[] getProducts(final InstallableProduct[] products) {
        return getProductCollection(products).toArray(new Product[products.length]);
    }

    /**
     * Collapses products whose getProductData values are equal under equals/hashCode into one
     * entry. An empty input yields an empty collection.
     */
    private static Collection<Product> getProductCollection(final InstallableProduct[] products) {
        Collection<Product> productMetadata = new HashSet<Product>();
        for (InstallableProduct product : products) {
            productMetadata.add(product.getProductData());
        }
        return productMetadata;
    }

    /**
     * Only configuration pre-install commands are included; options play no part before
     * installation.
     */
    public Command[] getPreInstallCommands(final InstallableProduct... products) {
        Collection<Command> commands = new ArrayList<Command>();
        addPreInstallCommandsForConfiguration(commands, getProducts(products));
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * Post-install list order: the option-independent commands come first. Then come the
     * LICENSE_SERVICE, CUSTOM and JIT option commands, and last the shortcut, license-file, link
     * and cleanup option commands.
     */
    public Command[] getPostInstallCommands(final InstallOption[] options, final InstallableProduct... products) {
        Collection<Command> commands = getCommandsWithoutOptions(products);
        addPostInstallPreUninstallCommandsForOptions(options, getProducts(products), commands);
        addPostInstallPostUninstallCommandsForOptions(options, getProducts(products), commands);
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * Same as the classic variant, except that the option-independent part also starts with
     * desktop service setup commands.
     */
    public Command[] getPostInstallCommandsNextGen(final InstallOption[] options, final InstallableProduct... products) {
        Collection<Command> commands = getCommandsWithoutOptionsNextGen(products);
        addPostInstallPreUninstallCommandsForOptions(options, getProducts(products), commands);
        addPostInstallPostUninstallCommandsForOptions(options, getProducts(products), commands);
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * Overload without options: only registration, configuration post-install and uninstaller
     * commands are returned.
     */
    public Command[] getPostInstallCommands(final InstallableProduct... products) {
        Collection<Command> commands = getCommandsWithoutOptions(products);
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * Order: desktop service setup, application registration, configuration post-install,
     * uninstaller installation, then uninstaller registration.
     */
    private Collection<Command> getCommandsWithoutOptionsNextGen(final InstallableProduct[] products) {
        Collection<Command> commands = new ArrayList<Command>();
        addDesktopServiceSetupCommands(commands, getProducts(products));
        addRegisterApplicationCommands(commands, getProducts(products));
        addPostInstallCommandsForConfiguration(commands, getProducts(products));
        // Receives the raw InstallableProducts because the helper converts them itself.
        addInstallUninstallerCommands(commands, products);
        addRegisterUninstallerCommands(commands, getProducts(products));
        return commands;
    }

    /**
     * Identical sequence to the next-gen variant, minus the leading desktop service setup step.
     */
    private Collection<Command> getCommandsWithoutOptions(final InstallableProduct[] products) {
        Collection<Command> commands = new ArrayList<Command>();
        addRegisterApplicationCommands(commands, getProducts(products));
        addPostInstallCommandsForConfiguration(commands, getProducts(products));
        addInstallUninstallerCommands(commands, products);
        addRegisterUninstallerCommands(commands, getProducts(products));
        return commands;
    }

    public Command[] getPreUninstallCommands(final InstallOption[] options, final InstallableProduct... products) {
        return getPreUninstallCommandOverride(options, getProducts(products));
    }

    /**
     * Public so a caller can pass Product data directly, skipping the InstallableProduct
     * conversion. It combines application registration, configuration pre- and post-install
     * commands, and the LICENSE_SERVICE, CUSTOM and JIT option commands.
     */
    public Command[] getPreUninstallCommandOverride(final InstallOption[] options, final Product[] products) {
        Collection<Command> commands = new ArrayList<Command>();
        addRegisterApplicationCommands(commands, products);
        addPreInstallCommandsForConfiguration(commands, products);
        addPostInstallCommandsForConfiguration(commands, products);
        addPostInstallPreUninstallCommandsForOptions(options, products, commands);
        return commands.toArray(new Command[commands.size()]);
    }

    public Command[] getPostUninstallCommands(final InstallOption[] options, final InstallableProduct... products) {
        return getPostUninstallCommandOverride(options, getProducts(products));
    }

    /**
     * Combines uninstaller registration, configuration post-uninstall commands, and the shortcut,
     * license-file, link and cleanup option commands, which only apply if the configuration allows
     * options for these products.
     */
    public Command[] getPostUninstallCommandOverride(final InstallOption[] options, final Product... products) {
        Collection<Command> commands = new ArrayList<Command>();
        addRegisterUninstallerCommands(commands, products);
        addPostUninstallCommandsForConfiguration(commands, products);
        addPostInstallPostUninstallCommandsForOptions(options, products, commands);

        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * The online licensing data provider is only needed here, so only the next-gen post-install
     * path uses it.
     */
    private void addDesktopServiceSetupCommands(Collection<Command> commands, final Product[] products) {
        commands.addAll(Arrays.asList(
                installConfiguration.createDesktopServiceSetupCommands(
                        platform.getArchString(), products, commandFactory, onlineLicensingDataProvider)));
    }

    private void addInstallUninstallerCommands(final Collection<Command> commands, final InstallableProduct[] products) {
        commands.addAll(Arrays.asList(
                installConfiguration.createInstallUninstallerCommands(
                        platform.getArchString(),
                        sourcePath,
                        getProducts(products),
                        commandFactory,
                        installConfigurationPersistence)));
    }

    /**
     * The only configuration call that receives the IO helper together with the Properties.
     */
    private void addPostInstallCommandsForConfiguration(final Collection<Command> commands, final Product[] products) {
        commands.addAll(Arrays.asList(
                installConfiguration.getPostInstallCommands(
                        platform.getArchString(),
                        products,
                        commandFactory,
                        serviceFactory,
                        io,
                        properties)));
    }

    /**
     * Unlike post-install, this receives the IO helper but no service factory or properties.
     */
    private void addPostUninstallCommandsForConfiguration(final Collection<Command> commands, final Product[] products) {
        commands.addAll(Arrays.asList(
                installConfiguration.getPostUninstallCommands(
                        platform.getArchString(),
                        products,
                        commandFactory,
                        io)));
    }

    private void addRegisterApplicationCommands(final Collection<Command> commands, final Product[] products) {
        commands.addAll(Arrays.asList(
                installConfiguration.createRegisterApplicationCommands(
                        platform.getArchString(),
                        products,
                        commandFactory)));
    }

    private void addPreInstallCommandsForConfiguration(final Collection<Command> commands, final Product[] products) {
        commands.addAll(Arrays.asList(
                installConfiguration.getPreInstallCommands(
                        platform.getArchString(),
                        products,
                        commandFactory,
                        serviceFactory)));
    }

    private void addRegisterNextGenUninstallerCommands(final Collection<Command> commands, final Product[] products) {
        commands.addAll(Arrays.asList(
                installConfiguration.createRegisterNextGenUninstallerCommands(
                        platform.getArchString(),
                        products,
                        commandFactory,
                        installerRequirements)));
    }

    /**
     * The installer requirements are passed so that the configuration can decide what registration
     * needs.
     */
    private void addRegisterUninstallerCommands(final Collection<Command> commands, final Product[] products) {
        commands.addAll(Arrays.asList(
                installConfiguration.createRegisterUninstallerCommands(
                        platform.getArchString(),
                        products,
                        commandFactory,
                        installerRequirements)));
    }

    /**
     * The whole option loop is skipped when the configuration reports that option commands should
     * not be added for these products. Options of types handled in the other group add nothing
     * here.
     */
    private void addPostInstallPostUninstallCommandsForOptions(final InstallOption[] options, final Product[] products, final Collection<Command> commands) {
        if (installConfiguration.shouldAddCommandsForOptions(products)) {
            for (InstallOption option : options) {
                addPostUninstallCommandsForOption(commands, products, option);
            }
        }
    }

    /**
     * Unselected options contribute nothing. A type with no matching case falls out of the switch
     * without adding a command.
     */
    private void addPostUninstallCommandsForOption(final Collection<Command> commands, final Product[] products, final InstallOption option) {
        if (option.isSelected()) {
            switch (option.getType()) {
            case DESKTOP_SHORTCUT:
                commands.addAll(Arrays.asList(
                        installConfiguration.createDesktopShortcutCommands(
                                platform.getArchString(),
                                commandFactory,
                                installerRequirements)));
                break;
            case START_MENU_SHORTCUT:
                commands.addAll(Arrays.asList(
                        installConfiguration.createStartMenuShortcutCommands(
                                commandFactory,
                                installerRequirements, platform)));
                break;
            case POLYSPACE_START_MENU_SHORTCUT:
                commands.addAll(Arrays.asList(
                        installConfiguration.createStartMenuShortcutForPolyspaceCommands(
                                commandFactory,
                                installerRequirements, platform)));
                break;
            case POLYSPACE_SHORTCUT:
                commands.addAll(Arrays.asList(
                        installConfiguration.createDesktopShortcutForPolyspaceCommands(
                                platform.getArchString(), commandFactory,
                                installerRequirements)));
                break;
            // All three license-file types share one factory command, which receives the option so
            // it can pick the variant.
            case SERVER_LICENSE_FILE:
            case CLIENT_LICENSE_FILE:
            case SERVER_AND_CLIENT_LICENSE_FILE:
                commands.add(commandFactory.createWriteLicenseFileCommand(option));
                break;
            case SYMBOLIC_LINK:
                // Symbolic-link commands depend on the product set as well as on the option.
                commands.addAll(Arrays.asList(installConfiguration.createSymbolicLinkCommands(
                        products, platform.getArchString(), option, commandFactory)));
                break;
            case DELETE_PREFERENCES:
                commands.add(commandFactory.createDeletePreferencesCommand(option));
                break;
            case DELETE_MARKER_FILE:
                commands.add(commandFactory.createDeleteMarkerFileCommand());
                break;
            }
        }
    }

    /**
     * Gated only on having at least one distinct product, not on the configuration. An empty
     * product array therefore yields no license-service, custom or JIT commands.
     */
    private void addPostInstallPreUninstallCommandsForOptions(final InstallOption[] options, final Product[] products, final Collection<Command> commands) {
        if (products.length > 0) {
            for (InstallOption option : options) {
                addPreUninstallCommandsForOption(commands, option);
            }
        }
    }

    /**
     * Handles only the LICENSE_SERVICE, CUSTOM and JIT_INSTALL types. Every other type, including
     * the shortcut and license-file types, adds nothing here.
     */
    private void addPreUninstallCommandsForOption(final Collection<Command> commands, final InstallOption option) {
        if (option.isSelected()) {
            switch (option.getType()) {
                case LICENSE_SERVICE:
                    // A fresh license manager service is created from the service factory for each
                    // selected option.
                    commands.add(commandFactory.createInstallLicenseManagerServiceCommand(option, serviceFactory.createLicenseManagerService()));
                    break;
                case CUSTOM:
                    // A CUSTOM option supplies its own commands, built from the same command and
                    // service factories.
                    commands.addAll(Arrays.asList(option.getCommands(commandFactory, serviceFactory)));
                    break;
                case JIT_INSTALL:
                    // The license number provider is handed over so the JIT file update can read
                    // the license number.
                    commands.add(commandFactory.createUpdateJITFileCommand(option, licenseNumberProvider));
                    break;
            }
        }
    }
}
