/*
 * Runs a FileProcessor over files in a directory chosen by a DirectoryResolver, calling
 * processFile on execute and undoProcessFile on undo. Each call first builds the file list. If
 * names were given at construction, it uses those names resolved against the directory. If none
 * were given, it uses every entry the processor's filename filter accepts. While the processor
 * runs, the user.dir system property points at bin/<archDir> under the installation root, and a
 * finally block restores it. That property is process-wide state for the duration.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.DirectoryResolver;
import com.mathworks.install.command.FileProcessor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

final class ProcessFilesCommand implements Command {
	
	/**
	 * Empty means the directory is listed through the processor's filter instead of naming files.
	 */
	private final String[] fileNamesToProcess;
	private final FileProcessor fileProcessor;
	private final DirectoryResolver directoryResolver;
	
	public ProcessFilesCommand(final FileProcessor fileProcessor, final String archDir, final String... fileNamesToProcess) {
		// This public constructor fixes the resolver to an InstallationRootDirectoryResolver built
		// from archDir; the package-private one accepts any resolver.
		this(new InstallationRootDirectoryResolver(archDir), fileProcessor, fileNamesToProcess);
	}
	
	ProcessFilesCommand(final DirectoryResolver directoryResolver, final FileProcessor fileProcessor, 
			final String... fileNamesToProcess) {
		this.directoryResolver = directoryResolver;
		this.fileProcessor = fileProcessor;
		// Cloned so later writes to the caller's varargs array do not change which files are
		// processed.
		this.fileNamesToProcess = fileNamesToProcess.clone();
	}
	
	@Override
	public final void execute(final String archDir, final File installationRoot, final InstallFlowControlHandler instFrame) throws IOException, InterruptedException {
		final List<File> fileList = new ArrayList<>();
		
		buildFileList(fileList, installationRoot, fileNamesToProcess);

		// Point user.dir at bin/<archDir> while the files are processed.
		final String originalWorkingDirectory = changeCurrentDirectoryToBinArch(archDir, installationRoot);
		try {
			for (final File fileToProcess : fileList) {
				fileProcessor.processFile(fileToProcess, installationRoot, instFrame);
			}
		} finally {
			// Runs even when processFile throws, so a failed file does not leave user.dir pointing
			// at bin/<archDir>.
			restoreCurrentDirectory(originalWorkingDirectory);
		}
	}
	
	@Override
	public void undo(final String archDir, final File installationRoot, final InstallFlowControlHandler instFrame) throws IOException, InterruptedException {
		final List<File> fileList = new ArrayList<>();
		buildFileList(fileList, installationRoot, fileNamesToProcess);
		final String originalWorkingDirectory = changeCurrentDirectoryToBinArch(archDir, installationRoot);
		try {
			for (final File fileToProcess : fileList) {
				// Files are undone in the same order execute processed them, not reversed.
				fileProcessor.undoProcessFile(fileToProcess, installationRoot, instFrame);
			}
		} finally {
			restoreCurrentDirectory(originalWorkingDirectory);
		}
	}

	private static void restoreCurrentDirectory(final String originalWorkingDirectory) {
		System.setProperty("user.dir", originalWorkingDirectory);
	}

	private static String changeCurrentDirectoryToBinArch(final String archDir, final File installationRoot) {
		final String originalWorkingDirectory = System.getProperty("user.dir");
		// Example: root C:\inst and archDir win64 give C:\inst\bin\win64 with the Windows
		// separator. Only the Java property changes, not the operating system's working directory
		// of the process.
		System.setProperty("user.dir", installationRoot + File.separator + "bin" + File.separator + archDir);
		return originalWorkingDirectory;
	}

	private void buildFileList(final Collection<File> fileList, final File installationRoot,
			final String... fileNamesToProcess) {
		final File directory = directoryResolver.resolveDirectory(installationRoot);
		// Explicit names are added without checking that the files exist; the processor receives
		// them as they are.
		if (fileNamesToProcess.length > 0) {
			for (String fileName : fileNamesToProcess) {
				fileList.add(new File(directory, fileName));
			}
		} else {
			// listFiles returns null when the directory is missing or cannot be read; the list
			// then stays empty and the loop does nothing.
			final File[] filesToProcess = directory.listFiles(fileProcessor.getFilenameFilter());
			if (filesToProcess != null) {
				fileList.addAll(Arrays.asList(filesToProcess));
			}
		}
	}
}
