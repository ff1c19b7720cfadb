/*
 * Assembles a ProductContainer from release data. startReadingArchives begins the archive read.
 * The status checks and finishReadingArchives follow, and two of these can report corrupted
 * archives. DWS archives and release folders each come with a ComponentURLProvider.
 */
package com.mathworks.install;

import com.mathworks.install.input.ComponentURLProvider;

import java.io.File;

public interface SoftwareManagerBuilder {
    public void  startReadingArchives(File[] zipFiles);
    public boolean isArchiveReadSuccessful() throws CorruptedArchivesException;
    public void finishReadingArchives()  throws CorruptedArchivesException;
    public boolean isFinishedReadingArchives();

    public void startReadingDWSArchives(File dwsZipFile, ComponentURLProvider urlForComponentData);
    
    public ProductContainer getProductContainer();
    
    /**
     * Adds a release data folder.
     * 
     * @param releaseData This is the release data folder to add.
     */
    public void  addReleaseData(File releaseData, ComponentURLProvider urlForComponentData);
    
    public void addDWSReleaseData(File releaseData, ComponentURLProvider urlForComponentData);
}
