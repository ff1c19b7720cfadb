/*
 * Guice module that binds InstallationInputFileStrategy to UnifiedInstallationInputFileStrategy
 * for unified installs.
 */
package com.mathworks.install_impl.input;

import com.google.inject.AbstractModule;
import com.mathworks.install.input.InstallationInputFileStrategy;

public final class UnifiedInputModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(InstallationInputFileStrategy.class).to(UnifiedInstallationInputFileStrategy.class);
    }
}
