/*
 * Partial base for InstallConfigurationPersistence. Both load overloads stay abstract for
 * subclasses to fill in, while writing a configuration to a directory has an empty body, so it
 * does nothing unless a subclass overrides it.
 */
package com.mathworks.install;

import java.io.File;
import java.io.IOException;

public abstract  class AbstractInstallConfigurationPersistence
                        implements InstallConfigurationPersistence {

    @Override
    public abstract InstallConfiguration load(File file)
                                throws IOException, ClassNotFoundException;

    @Override
    public abstract InstallConfiguration load(String filePath)
                                throws ClassNotFoundException;

    @Override
    public void write(
		final InstallConfiguration configuration, final File dir)
        							throws IOException {
	}
}
