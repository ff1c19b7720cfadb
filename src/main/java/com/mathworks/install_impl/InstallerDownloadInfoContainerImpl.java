/*
 * Holds the archive list for an installer download and answers size and location questions about
 * it. readInDefinition unmarshals an XML definition with JAXB and keeps the archive entries of the
 * first product. matchURL then pairs each of those entries with a download URL by name, building
 * the Archive objects that getArchiveCollection, getBytesRequired and getDownloadSize read. Calls
 * therefore need that order: definition first, then URL matching, then the size queries. A
 * separate Windows check compares a recorded install root with a chosen location.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.mathworks.install.Archive;
import com.mathworks.install.InstallerDownloadInfoContainer;
import com.mathworks.install.generated.ArchiveType;
import com.mathworks.install.generated.DownloadDataType;
import com.mathworks.install.generated.ObjectFactory;
import com.mathworks.install.generated.ProductType;
import com.mathworks.instutil.InstallerDownloadURLInfo;
import com.mathworks.instutil.Platform;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

final class InstallerDownloadInfoContainerImpl implements InstallerDownloadInfoContainer {
    private static final String ROOT = "root";

    /**
     * Set only by readInDefinition, and only when every level of the unmarshalled data is
     * non-null; otherwise it keeps its earlier value.
     */
    private Collection<ArchiveType> archiveTypeCollection;
    /**
     * Rebuilt from scratch on each matchURL call and null until the first one.
     */
    private Collection<Archive> archiveCollection;
    private Platform platform;

    @Inject
    public InstallerDownloadInfoContainerImpl(Platform platform) {
        this.platform = platform;
    }

    @Override
    public void readInDefinition(InputStream inputStream) throws JAXBException {
        JAXBContext myJAXBContext = JAXBContext.newInstance(ObjectFactory.class);
        Unmarshaller myUnmarshaller = myJAXBContext.createUnmarshaller();
        // The root comes back as a JAXBElement wrapping DownloadDataType, built through the
        // generated ObjectFactory.
        JAXBElement<DownloadDataType> downloadData = (JAXBElement<DownloadDataType>) myUnmarshaller.unmarshal(inputStream);
        if (downloadData.getValue() != null) {
            if (downloadData.getValue().getProductData() != null) {
                if (downloadData.getValue().getProductData().getProduct() != null) {
                    // Only the first product's archives are kept; any further products in the list
                    // are not read.
                    if (((ProductType) downloadData.getValue().getProductData().getProduct().iterator().next()).getArchive() != null) {
                        archiveTypeCollection = ((ProductType) downloadData.getValue().getProductData().getProduct().iterator().next()).getArchive();
                    }
                }
            }
        }
    }

    /**
     * An archive counts once for each entry in selectedPlatforms that equals its platform, and
     * only if no file of its name exists in downloadDestination, so a platform listed twice counts
     * it twice. For example, a missing archive with size 100 and uncompressed size 300 adds 400.
     */
    @Override
    public long getBytesRequired(File downloadDestination, String[] selectedPlatforms) {
        long sum = 0;
        for (String platform : selectedPlatforms) {
            for (Archive archive : archiveCollection) {
                if (archive.getPlatform().equals(platform) && (!new File(downloadDestination, archive.getName()).exists())) {
                    sum = sum + archive.getSize() + archive.getUncompressedSize();
                }
            }
        }
        return sum;
    }

    /**
     * Uses the same filter as getBytesRequired but adds only the compressed size, so the archive
     * above adds 100.
     */
    @Override
    public long getDownloadSize(File downloadDestination, String[] selectedPlatforms) {
        long sum = 0;
        for (String platform : selectedPlatforms) {
            for (Archive archive : archiveCollection) {
                if (archive.getPlatform().equals(platform) && (!new File(downloadDestination, archive.getName()).exists())) {
                    sum = sum + archive.getSize();
                }
            }
        }
        return sum;
    }

    @Override
    public Collection<Archive> getArchiveCollection() {
        return archiveCollection;
    }

    @Override
    public void matchURL(InstallerDownloadURLInfo[] installerDownloadURLInfos) {
            // A fresh list on every call, so matches from an earlier call are dropped.
            archiveCollection = new ArrayList<Archive>(6);
            for (InstallerDownloadURLInfo installerDownloadURLInfo : installerDownloadURLInfos) {
                for (ArchiveType archiveType : archiveTypeCollection) {
                    // An archive is added once for each URL info whose installer name equals its
                    // name; an archive with no match is left out, and repeated names give repeated
                    // Archive objects.
                    if (archiveType.getName().equals(installerDownloadURLInfo.getInstallerName())) {
                        archiveCollection.add(new Archive(archiveType, installerDownloadURLInfo.getUrl()));
                    }
                }

            }

    }

    @Override
    public boolean checkIfInstallingOverSelfOnWindows(Properties props, File installLocation, String targetArchForInstall) throws IOException {
        boolean sameLocation = false;
        // On any other platform the answer is false and props is not read.
        if(platform.isWindows()) {
            // The "root" property of props is taken as the existing installation path.
            Path installLocationPath = new File(props.getProperty(ROOT)).toPath();
            Path selectedInstallLocationPath = (installLocation).toPath();
            // Files.isSameFile returns true at once for equal paths but otherwise needs both to
            // exist, throwing IOException if not; a match also needs this machine's architecture
            // string to equal targetArchForInstall, ignoring case.
            sameLocation = Files.isSameFile(installLocationPath, selectedInstallLocationPath) && platform.getArchString().equalsIgnoreCase(targetArchForInstall);
        }
        return sameLocation;
    }

    @Override
    public String[] getAllInstallerNames() {
        Collection<String> names = new ArrayList<String>();
        // Names come from the definition itself, so this works after readInDefinition even before
        // matchURL.
        for(ArchiveType archiveType: archiveTypeCollection){
            names.add(archiveType.getName());
        }
        return names.toArray(new String[names.size()]);
    }
}
