/*
 * Writes and checks appdata/version.properties under an installation folder, holding a fixed
 * file-list version and a usage id. The install configuration derives that usage id from the
 * architecture and the product array. write() records both values, and validate() reads them back
 * and throws when either differs. Both sides compute usage through getUsage, which maps null to an
 * empty string, so the same architecture and products give equal stamps.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstalledProductDataVersion;
import com.mathworks.install.InvalidInstallationFolderException;
import com.mathworks.install.Product;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.instutil.Platform;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

/**
 * Stamps appdata with the file list version and the usage of the installation,
 * and refuses an installation folder whose stamp differs.
 */
final class InstalledProductDataVersionImpl implements InstalledProductDataVersion
{
    private static final String FILE_LIST_VERSION = "1";
    private static final String VERSION = "version";
    private static final String USAGE = "usage";

    private final InstallConfiguration installConfiguration;
    private final String arch;

    @Inject
    public InstalledProductDataVersionImpl(InstallConfiguration installConfiguration, Platform platform)
    {
        this(installConfiguration, platform.getArchString());
    }

    public InstalledProductDataVersionImpl(InstallConfiguration installConfiguration, String arch)
    {
        this.installConfiguration = installConfiguration;
        this.arch = arch;
    }

    public void validate(File installationDir, Product[] products) throws InvalidInstallationFolderException
    {
        File file = getVersionFile(installationDir);
        // A missing file, or a path that is a directory, counts as compatible, so a folder with no
        // stamp passes.
        if (!file.isFile()) {
            return;
        }
        Properties stamp = new Properties();
        try (Reader reader = new FileReader(file)) {
            stamp.load(reader);
        }
        catch (IOException e) {
            throw new InvalidInstallationFolderException(InstallResourceKeys.ERROR_INCOMPATIBLE_FILE_LIST_VERSION.getString());
        }
        if (!FILE_LIST_VERSION.equals(stamp.getProperty(VERSION))) {
            throw new InvalidInstallationFolderException(InstallResourceKeys.ERROR_INCOMPATIBLE_FILE_LIST_VERSION.getString());
        }
        // getUsage never returns null, so this fails both when the stamp lacks a usage key and
        // when the usage differs. For example, with a null usage id the stamp must hold an empty
        // usage entry.
        if (!getUsage(products).equals(stamp.getProperty(USAGE))) {
            throw new InvalidInstallationFolderException(InstallResourceKeys.ERROR_INCOMPATIBLE_FILE_LIST_USAGE.getString());
        }
    }

    public void write(File installationDir, Product[] products) throws IOException
    {
        Properties stamp = new Properties();
        stamp.setProperty(VERSION, FILE_LIST_VERSION);
        stamp.setProperty(USAGE, getUsage(products));
        // FileWriter creates no parent folders, so a missing appdata folder makes this throw an
        // IOException.
        try (Writer writer = new FileWriter(getVersionFile(installationDir))) {
            stamp.store(writer, null);
        }
    }

    private String getUsage(Product[] products)
    {
        String usage = installConfiguration.getUsageId(arch, products);
        return usage == null ? "" : usage;
    }

    private static File getVersionFile(File installationDir)
    {
        return new File(new File(installationDir, "appdata"), "version.properties");
    }
}
