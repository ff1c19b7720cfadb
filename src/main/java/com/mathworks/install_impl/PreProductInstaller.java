/*
 * Runs the pre-install and pre-uninstall commands supplied by a CommandContainer while reporting
 * progress to status observers. installProducts and updateProducts first send preInstall to every
 * observer and then execute each pre-install command in order; uninstallProducts undoes each
 * pre-uninstall command. The handler's task state is checked before every command, and every
 * observer is credited COMMAND_UNITS after each one. getInstallUnits and getUninstallUnits fetch
 * the same command lists to size the progress total. Unlike the post installer in
 * NextGenInstallModule, a command's IOException is not caught here and ends the run.
 */
package com.mathworks.install_impl;

import com.mathworks.install.CommandContainer;
import com.mathworks.install.ComponentAggregator;
import com.mathworks.install.ComponentContainer;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallableProduct;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.ProductInstaller;
import com.mathworks.install.command.Command;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.Platform;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The concrete implementation of ProductInstaller that perform operations that are
 * in turn carried out by making use of the appropriate Commands as defined in the
 * CommandContainer.
 */
class PreProductInstaller implements ProductInstaller {

    // Progress units reported per executed command (1 MB).
    private static final long COMMAND_UNITS = 1048576L;
    /**
     * The only source of commands; each method asks it again instead of caching a list.
     */
    private final CommandContainer commandContainer;

    public PreProductInstaller(final CommandContainer commandContainer) {
        this.commandContainer = commandContainer;
    }

    @Override
    public void installProducts(final String archString, final File rootDirectory, final File temporaryDirectory,
            final InstallableProduct[] products, final InstallOption[] installOptions,
            final InstallFlowControlHandler controlHandler, final ComponentContainer componentContainer,
            final InstallStatusObserver... observers) throws IOException, InterruptedException {

        for (final InstallStatusObserver observer : observers) {
            observer.preInstall();
        }

        // An IOException from a command propagates out, so later commands do not run and no units
        // are reported for the failing one.
        for (final Command command : commandContainer.getPreInstallCommands(products)) {
            controlHandler.checkTaskState();
            command.execute(archString, rootDirectory, controlHandler);
            update(observers);
        }
    }

    @Override
    public void downloadProducts(final String architecture, final File downloadRootDirectory,
            final InstallableProduct[] products, final InstallFlowControlHandler controlHandler,
            final ComponentContainer componentContainer, final InstallStatusObserver... statusObservers)
            throws InterruptedException, IOException {

        //No download Commands for preInstall
    }

    /**
     * Repeats the install sequence against updateDir, taking the architecture from platform
     * instead of a string argument; only products decides which commands run.
     */
    @Override
    public void updateProducts(
            final InstallableProduct[] products,
            final ComponentContainer componentContainer,
            final File updateDir,
            final File downloadDir,
            final InstallFlowControlHandler controlHandler,
            final Platform platform,
            final ProductContainer productContainer,
            final InstallStatusObserver... statusObservers)
            throws InterruptedException, IOException {

        for (final InstallStatusObserver observer : statusObservers) {
            observer.preInstall();
        }

        for (final Command command : commandContainer.getPreInstallCommands(products)) {
            controlHandler.checkTaskState();
            command.execute(platform.getArchString(), updateDir, controlHandler);
            update(statusObservers);
        }
    }

    /**
     * Empty string: this installer collects no download usage data.
     */
    public String collectDownloadUDC() {
        return "";
    }

    /**
     * Static because it uses no instance state; called once per successfully executed or undone
     * command.
     */
    private static void update(final InstallStatusObserver[] observers) {

        for (final InstallStatusObserver observer : observers) {
            observer.updateUnits(COMMAND_UNITS);
        }
    }

    /**
     * @param installOptions the user selected install Options.
     * @param products the user selected products for install.
     * @return the size of data corresponding to units of progress
     *
     */
    public long getInstallUnits(final String architecture, final File dummy, final InstallableProduct[] products,
            final InstallableProduct[] dummy2, final InstallOption[] installOptions, final ProductContainer dummy3,
            final ComponentContainer componentContainer) {

        // One COMMAND_UNITS per pre-install command, matching the updates installProducts sends;
        // installOptions plays no part because getPreInstallCommands takes only products. Example:
        // 2 commands give 2097152 units.
        return commandContainer.getPreInstallCommands(products).length * COMMAND_UNITS;
    }

    @Override
    public List<String> getUpdatableComponentNames(final InstallableProduct[] products) {
		// No component is ever reported as updatable by this installer.
		return new ArrayList<>();
    }

    @Override
    public void uninstallProducts(final String architecture, final File rootDirectory,
            final InstallableProduct[] productsToUninstall, final InstallOption[] uninstallOptions,
            final InstallFlowControlHandler handler, final ProductContainer productContainer,
            final ComponentContainer componentContainer, final InstallStatusObserver... statusObservers)
            throws IOException, InterruptedException {

        // No preInstall notification is sent on uninstall, and here, unlike install, the commands
        // chosen also depend on uninstallOptions.
        for (final Command command : commandContainer.getPreUninstallCommands(uninstallOptions, productsToUninstall)) {
            handler.checkTaskState();
            command.undo(architecture, rootDirectory, handler);
            update(statusObservers);
        }
    }

    /**
     * @param uninstallOptions the user selected uninstall Options.
     * @param productsToUninstall the user selected products for uninstall.
     * @return the size of data corresponding to units of progress
     *
     */
    public long getUninstallUnits(final String architecture, final File dummy,
            final InstallableProduct[] productsToUninstall, final InstallOption[] uninstallOptions,
            final ProductContainer dummy2, final ComponentContainer componentContainer) {

        // Same lookup as uninstallProducts, so the total equals the units reported when every undo
        // succeeds.
        return commandContainer.getPreUninstallCommands(uninstallOptions, productsToUninstall).length
                * COMMAND_UNITS;
    }

    @Override
    public void calculateSpaceRequired(final String architecture, final File rootDirectory,
            final InstallableProduct[] productsToInstall,
            final InstallableProduct[] products, final ProductContainer productContainer,
            final ComponentContainer componentContainer,
            final ComponentAggregator componentAggregator) {
        //Nothing to do here.
    }
}
