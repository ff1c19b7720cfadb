/*
 * Moves component files between directories. It installs an array of components from a source to a
 * target, updates or adds components against an installed ComponentContainer and a new master file
 * list, uninstalls components, and deletes or refreshes per-component data. Each long-running call
 * takes an InstallFlowControlHandler and InstallStatusObserver varargs, and may throw
 * InterruptedException.
 */
package com.mathworks.install;

import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

public interface ComponentInstaller {

	public void installComponents(File sourceDir, File targetDir, InstallableComponent[] installableComponents, InstallFlowControlHandler cancelHandler, InstallStatusObserver... installStatusObservers)  throws IOException, InterruptedException;

	/**
	 * updateComponents and addComponents share one signature. Besides source and target, they take
	 * a download directory and the found product base codes.
	 */
	public void updateComponents(File sourceDir, File targetDir, File downloadDir, InstallFlowControlHandler cancelHandler, ComponentContainer installedComponentContainer, List<String> newMasterFileList, Set<String> foundProductBaseCodes, InstallStatusObserver... installStatusObservers)  throws IOException, InterruptedException;

	public void addComponents(File sourceDir, File targetDir, File downloadDir, InstallFlowControlHandler cancelHandler, ComponentContainer installedComponentContainer, List<String> newMasterFileList, Set<String> foundProductBaseCodes, InstallStatusObserver... installStatusObservers)  throws IOException, InterruptedException;

	public void uninstallComponents(File installDir, InstallableComponent[] installedComponents, InstallFlowControlHandler flowControlHandler, InstallStatusObserver... installStatusObservers) throws InterruptedException, IOException;

	void deleteFilesFromComponent(File installDir, ComponentContainer installedComponentContainer, Set<String> allComponentsInRegistry, InstallStatusObserver... installStatusObservers) throws IOException;

	public void updateAppdataForComponentsWithTouchedFiles(File installDir, ComponentContainer installedComponentContainer, Set<String> componentsOnFoundProducts) throws IOException;

	public InstallableComponent getVersionInfoComponent();

    /**
     * Unlike the other methods, this one takes observers as a plain array rather than varargs, so
     * callers must build an array, which may be empty.
     */
    public void handleLockedComponent(File sourceDir, File targetDir,
                                      File downloadDir,
                                      InstallFlowControlHandler cancelHandler,
                                      InstallableComponent installedComponent,
                                      InstallStatusObserver[] observers)
    throws IOException, InterruptedException;
}
