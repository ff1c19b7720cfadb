/*
 * Parses the download data from a stream with JAXB and pairs its archives with download URL infos.
 * Callers then ask for the Archive objects and the installer names. They can also get byte counts
 * for a destination folder and a set of selected platforms, and check an install location against
 * the given properties and target architecture.
 */
package com.mathworks.install;

import com.mathworks.instutil.InstallerDownloadURLInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;

import javax.xml.bind.JAXBException;

/**
 * The installer archives of the download data (installerdata.xml), matched with their download URLs.
 */
public interface InstallerDownloadInfoContainer {

    void readInDefinition(InputStream inputStream) throws JAXBException;

    long getBytesRequired(File downloadDestination, String[] selectedPlatforms);

    long getDownloadSize(File downloadDestination, String[] selectedPlatforms);

    Collection<Archive> getArchiveCollection();

    void matchURL(InstallerDownloadURLInfo[] installerDownloadURLInfos);

    boolean checkIfInstallingOverSelfOnWindows(Properties props, File installLocation, String targetArchForInstall) throws IOException;

    String[] getAllInstallerNames();
}
