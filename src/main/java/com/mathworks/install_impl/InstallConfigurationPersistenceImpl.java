/*
 * Saves which InstallConfiguration class an installation used and recreates it later. write stores
 * the fully qualified class name under one key in bootstrap.properties, inside an uninstall
 * subfolder of the destination. load(File) reads that same path back. Both load variants resolve
 * the name with Class.forName and ask a fresh Guice injector for an instance. Only the class name
 * is kept, so any state the configuration object held is not saved.
 */
package com.mathworks.install_impl;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Module;
import com.mathworks.install.AbstractInstallConfigurationPersistence;
import com.mathworks.install.InstallConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * Default implementation of <code>{@link com.mathworks.install.InstallConfigurationPersistence}</code> which
 * persists to/from a key of "installConfiguration" in bootstrap.properties
 */
public final class InstallConfigurationPersistenceImpl extends AbstractInstallConfigurationPersistence {

    private static final String INSTALL_CONFIGURATION_KEY = "installConfiguration";

    /**
     * The file is overwritten with a single-entry Properties, so any other keys that were in
     * bootstrap.properties are not kept.
     */
    public void write(final InstallConfiguration aInstallConfiguration,
                      final File aDestination) throws IOException {
        storeProperties(createPropertiesWithInstallConfigurationClassName(aInstallConfiguration), aDestination);
    }

    private static void storeProperties(final Properties aProperties,
                                        final File aDestination) throws IOException {
        final File bootstrapPropertiesFolder = getBootstrapPropertiesFolder(aDestination);
        final File bootstrapPropertiesFile = getBootstrapPropertiesFile(bootstrapPropertiesFolder);
        // mkdirs creates the uninstall folder and any missing parents. Its result is ignored; if
        // the folder cannot be made, opening the FileOutputStream throws FileNotFoundException
        // instead.
        bootstrapPropertiesFolder.mkdirs();
        FileOutputStream outputStream = null;
        try {
            // An existing bootstrap.properties may be read-only; make it writable before overwriting it.
            bootstrapPropertiesFile.setWritable(true);
            outputStream = new FileOutputStream(bootstrapPropertiesFile);
            // With a null comment, store writes only its date comment line before the single
            // key=value entry.
            aProperties.store(outputStream, null);
        } finally {
            // closeQuietly accepts the null left when opening failed and swallows close errors, so
            // only an open or write failure propagates.
            IOUtils.closeQuietly(outputStream);
        }
    }

    private static Properties createPropertiesWithInstallConfigurationClassName(final InstallConfiguration aInstallConfiguration) {
        final Properties bootstrapPropertiesForInstallConfiguration = createProperties();
        bootstrapPropertiesForInstallConfiguration.setProperty(INSTALL_CONFIGURATION_KEY, aInstallConfiguration.getClass().getName());
        return bootstrapPropertiesForInstallConfiguration;
    }

    private static File getBootstrapPropertiesFile(final File aDestination) {
        return new File(aDestination, "bootstrap.properties");
    }

    private static Properties createProperties() {
        return new Properties();
    }

    /**
     * Takes the same destination root given to write, not the properties file itself; the
     * uninstall/bootstrap.properties path is added inside loadProperties.
     */
    public InstallConfiguration load(final File aFile) throws IOException, ClassNotFoundException {
        final Properties properties = createProperties();
        loadProperties(properties, aFile);
        // If the file has no installConfiguration key, the class name passed on is null.
        return createInstallConfigurationFromClassName(getInstallConfigurationClassName(properties));
    }

    public InstallConfiguration load(final String aClassName) throws ClassNotFoundException {
        return createInstallConfigurationFromClassName(aClassName);
    }

    private static InstallConfiguration createInstallConfigurationFromClassName(final String aClassName) throws ClassNotFoundException {
        final Class<? extends InstallConfiguration> configurationClass =
                Class.forName(aClassName).asSubclass(InstallConfiguration.class);
        return Guice.createInjector(new Module[]{new AbstractModule() {
            @Override
            protected void configure() {
                bind(InstallConfiguration.class).to(configurationClass);
            }
        }}).getInstance(InstallConfiguration.class);
    }

    private static String getInstallConfigurationClassName(final Properties aBootstrapProperties) {
        return aBootstrapProperties.getProperty(INSTALL_CONFIGURATION_KEY);
    }

    private static void loadProperties(final Properties aProperties,
                                       final File aDestination) throws IOException {
        final File bootstrapPropertiesFolder = getBootstrapPropertiesFolder(aDestination);
        final File bootstrapPropertiesFile = getBootstrapPropertiesFile(bootstrapPropertiesFolder);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(bootstrapPropertiesFile);
            aProperties.load(inputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * storeProperties and loadProperties both resolve the folder through this method, so writing
     * to D and loading from D meet at D/uninstall/bootstrap.properties.
     */
    private static File getBootstrapPropertiesFolder(final File aDestination) {
        return new File(aDestination, "uninstall");
    }
}
