/*
 * Records which install configuration class to use in a bootstrap properties file, and returns a
 * new MATLABInstallConfiguration when loading. write stores the class name under a fixed key in
 * bootstrapFolder/uninstall/bootstrap.properties. load(String) accepts only that same class name,
 * compared case-insensitively.
 */
package com.mathworks.matlab_installer;

import com.mathworks.install.AbstractInstallConfigurationPersistence;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install_core_common.MATLABInstallConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public class MATLABInstallerConfigurationPeristenceImpl extends AbstractInstallConfigurationPersistence
{

    private static final String INSTALL_CONFIGURATION_KEY = "installConfiguration"; //$NON-NLS-1$
    private static final String INSTALL_CONFIGURATION_VALUE = "com.mathworks.install_core_common.MATLABInstallConfiguration"; //$NON-NLS-1$

    /**
     * The config argument is not read; the stored content is always the single class-name entry.
     */
    public void write(final InstallConfiguration config, final File bootstrapFolder) throws IOException
    {
        final Properties properties = createPropertiesWithInstallConfigurationClassName();
        storeProperties(properties, bootstrapFolder);
    }

    private static Properties createPropertiesWithInstallConfigurationClassName()
    {
        final Properties properties = createProperties();
        properties.setProperty(INSTALL_CONFIGURATION_KEY, INSTALL_CONFIGURATION_VALUE);
        return properties;
    }

    private static Properties createProperties()
    {
        return new Properties();
    }

    private static void storeProperties(Properties properties, File bootstrapFolder) throws IOException
    {
        final File propertiesFolder = getBootstrapPropertiesFolder(bootstrapFolder);
        final File planPropertiesFile = getBootstrapPropertiesFile(propertiesFolder);
        // The uninstall folder must be created first because FileOutputStream cannot create
        // missing parent directories.
        propertiesFolder.mkdirs();
        FileOutputStream fileStream = null;
        try
        {
            // Clears a read-only flag on an existing file so it can be overwritten; on a file that
            // does not exist yet this has no effect.
            planPropertiesFile.setWritable(true);
            fileStream = new FileOutputStream(planPropertiesFile);
            properties.store(fileStream, null);
        }
        finally
        {
            // If the stream constructor threw, fileStream is still null, which closeQuietly
            // tolerates.
            IOUtils.closeQuietly(fileStream);
        }
    }

    private static File getBootstrapPropertiesFolder(File bootstrapFolder)
    {
        return new File(bootstrapFolder, MATLABInstallerConstants.UNINSTALL_FOLDER);
    }

    private static File getBootstrapPropertiesFile(File propertiesFolder)
    {
        return new File(propertiesFolder, MATLABInstallerConstants.BOOTSTRAP_PROPERTIES);
    }
    
    @Override
    public InstallConfiguration load(File bootstrapFolder) throws IOException, ClassNotFoundException
    {
        // Returns a new configuration without reading anything from bootstrapFolder.
        return new MATLABInstallConfiguration();
    }

    @Override
    public InstallConfiguration load(String className) throws ClassNotFoundException
    {
        // A null className throws NullPointerException here; any name other than the
        // MATLABInstallConfiguration class name gets IllegalArgumentException.
        if (!className.equalsIgnoreCase(MATLABInstallConfiguration.class.getName()))
        {
            throw new IllegalArgumentException("MATLAB Installation is the only supported configuration");
        }
        return new MATLABInstallConfiguration();
    }

    
    
}
