package com.mathworks.install.archive.zip.commonscompress;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.status.InstallStatusObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Interface for responsibility chain pattern to handle each archive file entry based on its type.
 */
public interface ArchiveEntryExtractor {
	/**
	 * Perform the specific file extraction handled by this extractor
	 * @param zipInputStream The stream whose current entry will be decompressed
	 * @param archiveEntryAdapter The archive entry whose file will be decompressed
	 * @param untarDirectory The destination base directory for this file
	 * @param flowControl The flow control handler object
	 * @param observer The status logger object
	 * @throws IOException If there is an unrecoverable read/write or other extraction related error.
	 * @throws InterruptedException If the process is interrupted
	 */
	void extract(InputStream zipInputStream, 
			  	 ArchiveEntryAdapter archiveEntryAdapter, 
			  	 File untarDirectory,
			  	 InstallFlowControlHandler flowControl, 
                 InstallStatusObserver... observer) throws IOException, InterruptedException;
}
