/*
 * Turns command-line arguments into properties, reads the installation root directory from them
 * and loads the install configuration persisted there, then has that configuration activate the
 * installation. When parsing or loading throws, the injected default configuration activates
 * instead. The no-argument constructor wires concrete implementations, while the three-argument
 * constructor lets callers supply their own.
 */
package com.mathworks.matlabinstaller;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install_impl.InstallConfigurationAdapter;
import com.mathworks.install_impl.InstallConfigurationPersistenceImpl;
import com.mathworks.instutil.logging.AppLoggerImpl;
import com.mathworks.instutil.logging.PassThroughLoggingFilterStrategyImpl;
import com.mathworks.instutil.properties.ApplicationInputFileReaderImpl;
import com.mathworks.wizard.ArgumentsParser;
import com.mathworks.wizard.ArgumentsParserImpl;
import com.mathworks.wizard.PropertyKey;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Activates an installation using the configuration stored in the installation root
 * given on the command line, falling back to a default configuration.
 */
public final class ActivationLauncher {
	private final InstallConfigurationPersistence installConfigurationPersistence;
	private InstallConfiguration defaultInstallConfiguration;
	private final ArgumentsParser argumentsParser;
	
	ActivationLauncher()
	{
		this( new InstallConfigurationPersistenceImpl(), new InstallConfigurationAdapter(), new ArgumentsParserImpl(new ApplicationInputFileReaderImpl(), new AppLoggerImpl(), new PassThroughLoggingFilterStrategyImpl()));
	}
	
	/**
	 * Stores the given collaborators unchanged; run uses all three.
	 */
	ActivationLauncher(InstallConfigurationPersistence installConfigurationPersistence, InstallConfiguration defaultInstallConfiguration, ArgumentsParser argumentsParser) 
	{
		this.installConfigurationPersistence = installConfigurationPersistence;
		this.defaultInstallConfiguration = defaultInstallConfiguration;
		this.argumentsParser = argumentsParser;
	}
	
	/**
	 * The original args array, not the parsed properties, goes to activation, so the loaded and
	 * the default configuration receive the same arguments.
	 */
	public void run(String[] args)
	{
		InstallConfiguration installConfiguration;		

		try 
		{
			Properties properties = argumentsParser.parse(args);
			installConfiguration = loadConfigurationFromInstallationRoot( properties );
		} 
		catch (Exception e) 
		{
			// Any failure to parse arguments or load the stored configuration uses the default
			installConfiguration = defaultInstallConfiguration;
		}
		
		installConfiguration.activateInstallation( args );
	}
	
	private InstallConfiguration loadConfigurationFromInstallationRoot( Properties properties )
	throws IOException, ClassNotFoundException
	{
		// The directory path is the value stored under the ROOTDIR key; a checked exception from
		// load propagates to run, which then uses the default.
		File rootDir = new File( PropertyKey.ROOTDIR.getProperty( properties ) );
		return installConfigurationPersistence.load(rootDir);
	}
	
	
	/**
	 * Builds the launcher with the concrete implementations and runs it on the process arguments.
	 */
	public static void main(String[] args)
	{
		(new ActivationLauncher()).run(args);
	}
}
