/*
 * Supplies an InstallConfiguration that takes no product-specific action, so an installer can run
 * with no extra steps. The no-argument constructor of InstallModule binds an instance of it as the
 * injector's configuration. It is public and non-final, so a subclass can override only the hooks
 * it needs and keep these defaults for the rest. A few answers break the pattern:
 * getInstallationPath echoes its input; getApplicationLocation, getLicenseAgreementURL and
 * getHyperlinkClientIdentifier return null; requiresLicenseAgreement and
 * displayAssemblingProductProgressDialog return true.
 */
package com.mathworks.install_impl;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.exception.InstallerRequirementNotSatisfiedException;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.OnlineLicensingDataProvider;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;
import com.mathworks.net.hyperlink.HyperlinkProvider;

import java.io.File;
import java.net.URL;
import java.util.Properties;

/**
 * Default implementation of <code>{@link InstallConfiguration}</code> which returns empty,
 * false or no-op results: no commands, empty strings and empty directory names.
 */
public class InstallConfigurationAdapter implements InstallConfiguration {

    /**
     * Zero-length arrays cannot be changed, so one shared instance of each type is returned to
     * every caller instead of allocating a new one on each call.
     */
    private static final Command[] NO_COMMANDS = new Command[0];
    private static final String[] NO_STRINGS = new String[0];
    private static final String EMPTY_STRING = "";
    private static final InstallOption[] NO_INSTALL_OPTIONS = new InstallOption[0];

    /**
     * Returns an empty string, never null, so a caller can test its length without a null check;
     * the platform and products are ignored.
     */
    @Override
    public String getDefaultDirectoryName(final Platform aPlatform,
                                          final Product[] aProducts) {
        return EMPTY_STRING;
    }

    /**
     * The shortcut builders ignore the factory, the requirements and the platform, so a caller
     * looping over the result runs zero iterations.
     */
    @Override
    public Command[] createStartMenuShortcutCommands(final CommandFactory aCommandFactory,
                                                     final InstallerRequirements aInstallerRequirements,
                                                     final Platform aPlatform) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createDesktopShortcutCommands(final String aRoot,
                                                   final CommandFactory aCommandFactory,
                                                   final InstallerRequirements aInstallerRequirements) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createDesktopShortcutForPolyspaceCommands(final String polyspaceinstallroot,
                                                               final CommandFactory aCommandFactory,
                                                               final InstallerRequirements aInstallerRequirements) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createStartMenuShortcutForPolyspaceCommands(final CommandFactory aCommandFactory,
                                                                 final InstallerRequirements aInstallerRequirements,
                                                                 final Platform aPlatform) {
        return NO_COMMANDS;
    }

    /**
     * The registration hooks likewise build nothing, so no application or uninstaller registration
     * commands come from this configuration.
     */
    @Override
    public Command[] createRegisterApplicationCommands(final String aRoot,
                                                       final Product[] aProducts,
                                                       final CommandFactory aCommandFactory) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createRegisterUninstallerCommands(final String aLibDir,
                                                       final Product[] aProducts,
                                                       final CommandFactory aCommandFactory,
                                                       final InstallerRequirements aInstallerRequirements) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createRegisterNextGenUninstallerCommands(final String aRoot,
                                                              final Product[] aProducts,
                                                              final CommandFactory aCommandFactory,
                                                              final InstallerRequirements aInstallerRequirements) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] createInstallUninstallerCommands(final String libdir,
                                                      final String root,
                                                      final Product[] selectedProducts,
                                                      final CommandFactory commandFactory,
                                                      final InstallConfigurationPersistence aInstallConfigurationPersistence) {
        // Unlike the other builders, this one allocates a new zero-length array on each call;
        // callers still receive no commands.
        return new Command[0];
    }

    /**
     * Activation does nothing in both overloads, this Properties one and the license-array one
     * further down.
     */
    public void activateInstallation(final Properties aRootInstallerProperties) {}

    /**
     * Setup notes are empty whatever the destination, options, link provider or running installer.
     */
    public String[] getSetupNotes(final File aDestination,
                                  final InstallOption[] aInstallOptions,
                                  final HyperlinkProvider aHyperlinkProvider,
                                  final String aRoot,
                                  final Installer aRunningInstaller) {
        return NO_STRINGS;
    }

    /**
     * Identity mapping: the installation path is the library directory unchanged, so /opt/app
     * stays /opt/app and null stays null.
     */
    public String getInstallationPath(final String aLibDir) {
        return aLibDir;
    }

    /**
     * The pre-install and post-install hooks ignore every input, including the file IO and the
     * root installer Properties.
     */
    @Override
    public Command[] getPreInstallCommands(final String aRoot,
                                           final Product[] aProducts,
                                           final CommandFactory aCommandFactory,
                                           final ServiceFactory aServiceFactory) {
        return NO_COMMANDS;
    }

    @Override
    public Command[] getPostInstallCommands(final String aRoot,
                                            final Product[] aProducts,
                                            final CommandFactory aCommandFactory,
                                            final ServiceFactory aServiceFactory,
                                            final IO aFileIO,
                                            final Properties aRootInstallerProperties) {
        return NO_COMMANDS;
    }

    @Override
    public String getDefaultInstallationDirectory(final Platform aPlatform,
                                                  final Product[] aProducts) {
        return EMPTY_STRING;
    }

    @Override
    public Command[] getPostUninstallCommands(final String aRoot,
                                              final Product[] aProducts,
                                              final CommandFactory aCommandFactory,
                                              final IO aFileIO) {
        return NO_COMMANDS;
    }

    /**
     * Does nothing, so no products are deactivated when new ones replace them.
     */
    public void deactivateInstallation(final String aLibDir,
                                       final Product[] aNewProducts,
                                       final String[] aProductsToRemove) {}

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUsageId(final String aLibDir, final Product[] aProducts) {
        // The usage id and the usage string are both empty regardless of directory and products.
        return EMPTY_STRING;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUsageString(final String aLibDir, final Product[] aProducts) {
        return EMPTY_STRING;
    }

    public void activateInstallation(final String[] aLicenses) {}

    /**
     * Refuses activation for any product line, which matches the empty activation methods.
     */
    @Override
    public boolean canActivate(final String aProductLine) {
        return false;
    }

    public String[] getAdditionalBaseNames() {
        return NO_STRINGS;
    }

    /**
     * The options passed in are ignored; the result is the shared empty array in every case.
     */
    public InstallOption[] getUninstallOptions(final String aLibDir,
                                               final Product[] aProducts,
                                               final InstallOption... aInstallOptions) {
        return NO_INSTALL_OPTIONS;
    }

    /**
     * Folder changes and the typical-or-custom choice are all refused, so with this configuration
     * those choices cannot be made.
     */
    public boolean shouldAllowFolderChangeIfAlreadyInstalled(final Platform aPlatform) {
        return false;
    }

    @Override
    public String getApplicationLocation(final Registry aRegistry,
                                         final String aLibDir,
                                         final Product[] aProducts) {
        // Returns null rather than an empty string; isApplicationLocationStoredInRegistry below
        // answers false to match.
        return null;
    }

    @Override
    public boolean isApplicationLocationStoredInRegistry(final Registry aRegistry,
                                                         final String aLibDir,
                                                         final Product[] aProducts) {
        return false;
    }

    public boolean canChooseTypicalOrCustom() {
        return false;
    }

    public boolean canChangeFolder(final Platform aPlatform, final Registry aRegistry, final Installer installer) {
        return false;
    }

    /**
     * No platform name is reported as supported.
     */
    @Override
    public boolean isSupported(final String aPlatform) {
        return false;
    }

    @Override
    public Command[] createSymbolicLinkCommands(final Product[] aSelectedProducts,
                                                final String aLibDir,
                                                final InstallOption aInstallOption,
                                                final CommandFactory aCommandFactory) {
        return NO_COMMANDS;
    }

    /**
     * Symbolic-link and desktop-service setup produce no commands, whatever the products, option
     * or online licensing data.
     */
    @Override
    public Command[] createDesktopServiceSetupCommands(final String aLibdir,
                                                       final Product[] aProducts,
                                                       final CommandFactory aCommandFactory,
                                                       final OnlineLicensingDataProvider aOnlineLicensingProvider) {
        return NO_COMMANDS;
    }

    public boolean alwaysUseDefaultInstallFolderModel(final String aOsName, final Product[] aProducts) {
        return false;
    }

    /**
     * Both requirement checks return without inspecting their argument, so the declared exception
     * is never thrown from here.
     */
    public void checkInstallerRequirements(final InstallerRequirements aInstallerRequirements)
        throws InstallerRequirementNotSatisfiedException {}

    public void checkUninstallerRequirements(final InstallerRequirements aInstallerRequirements)
        throws InstallerRequirementNotSatisfiedException {}

    /**
     * No agreement URL and no hyperlink client identifier are configured; both getters return
     * null.
     */
    public URL getLicenseAgreementURL() {
        return null;
    }

    public String getHyperlinkClientIdentifier() {
        return null;
    }

    /**
     * One of the few true answers: a license agreement is still asked for, even though
     * getLicenseAgreementURL supplies no URL.
     */
    public boolean requiresLicenseAgreement() {
        return true;
    }

    /**
     * The assembling-products progress dialog is still requested by default.
     */
    public boolean displayAssemblingProductProgressDialog() {
        return true;
    }

    /**
     * No extra commands are added for install options, for any set of products.
     */
    @Override
    public boolean shouldAddCommandsForOptions(Product[] aProducts) {
        return false;
    }
}
