/*
 * Guice module that binds InstallationInputFileStrategy to UpdateInstallationInputFileStrategy for
 * updates.
 */
package com.mathworks.install_impl.input;

import com.google.inject.AbstractModule;
import com.mathworks.install.input.InstallationInputFileStrategy;

public final class UpdateInputModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(InstallationInputFileStrategy.class).to(UpdateInstallationInputFileStrategy.class);
    }
}
